/*
 * Modal dialog showing a message with a cancel button and an optional confirm button. The binding
 * is inflated lazily against rootLayout and is first touched in init, so it exists before any
 * setter runs. Outside touches do not cancel it, and it fades in through CommDialogAnimator.
 */
package com.meldano.app.ui.pop

import android.content.Context
import android.view.Gravity
import android.view.View
import com.meldano.app.binding.PopCommBinding
import com.evvelio.alibx.IDialog
import com.evvelio.alibx.layoutInflater
import com.evvelio.alibx.setOnDebouncedClickListener

class CommDialog(context: Context?, content: String, gravity: Int = Gravity.LEFT) : IDialog.Dialog(context) {
    private val bindingLazy = lazy { PopCommBinding.inflate(rootLayout.layoutInflater, rootLayout, false) }
    private val binding by bindingLazy

    init {
        setContentView(binding.root)
        setCanceledOnTouchOutside(false)
        setShowAnimation(CommDialogAnimator)
        binding.tvCancel.setOnClickListener { onCancelClick(this, it) }
        binding.tvContent.run {
            // this.gravity is the TextView's property, while the bare gravity is the constructor
            // argument, which defaults to Gravity.LEFT.
            this.gravity = gravity
            text = content
        }
    }

    private fun onCancelClick(dialog: CommDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Returns the dialog for chaining, and the debounced listener runs lis before dismissing.
     */
    fun setConfirmAction(txt: String, lis: () -> Unit): CommDialog {
        binding.tvConfirm.text = txt
        binding.tvConfirm.setOnDebouncedClickListener(onClick = CommDialogConfirmListener(lis, this)::onConfirmClick)
        return this
    }

}
