/*
 * Confirm click handler that runs the action first and then dismisses the dialog.
 */
package com.meldano.app.ui.pop

import android.widget.TextView

class CommDialogConfirmListener(private val lis: () -> Unit, private val dialog: CommDialog) {
    fun onConfirmClick(view: TextView) {
        lis()
        dialog.dismiss()
    }
}
