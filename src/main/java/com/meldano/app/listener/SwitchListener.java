/*
 * Listener contract with a single callback that passes an on/off flag.
 */
package com.meldano.app.listener;

public interface SwitchListener extends BaseListener {

    void setEnabled(boolean enabled);
}
