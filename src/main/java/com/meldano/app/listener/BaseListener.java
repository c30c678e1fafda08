/*
 * Empty marker interface with no methods; SwitchListener extends it.
 */
package com.meldano.app.listener;

public interface BaseListener {
}
