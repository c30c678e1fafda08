package com.meldano.app.interf;

/**
 * Base callback接口。
 */
public interface BaseCallback {
		
}
