/*
 * Declares a callback taking a context and a message string.
 */
package com.meldano.app.br;

import android.content.Context;

public interface MsgNotify {
	void notify(Context context, String msg);
}
