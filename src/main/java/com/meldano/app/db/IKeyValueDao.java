/*
 * String key/value storage contract, implemented by DBUtil over the configuration table.
 */
package com.meldano.app.db;

public interface IKeyValueDao {
	String getValue(String key);
	String getValue(String key, String defValue);
	void setValue(String key, String value);
}
