/*
 * A Service whose onBind returns null, so binding gets no interface.
 */
package com.meldano.app.service

import android.app.Service
import android.content.Intent

class PreLoadService : Service() {
    override fun onBind(intent: Intent?): Nothing? {
        return null
    }
}
