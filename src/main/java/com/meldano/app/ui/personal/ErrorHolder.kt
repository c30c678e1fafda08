/*
 * Row holder for an error item whose reload button posts "__loadData" on LifecycleEventBus. The
 * click listener is set once at creation, so binding has nothing to add.
 */
package com.meldano.app.ui.personal

import android.view.View
import android.view.ViewGroup
import com.meldano.app.binding.PersonalHolderErrorBinding
import com.evvelio.alibx.LifecycleEventBus
import com.evvelio.alibx.ViewBindingHolder
import com.evvelio.alibx.layoutInflater

class ErrorHolder(parent: ViewGroup) : ViewBindingHolder<ErrorItem, PersonalHolderErrorBinding>(PersonalHolderErrorBinding.inflate(parent.layoutInflater, parent, false), ErrorHolderBinder::onBind) {

    init {
        binding.btnReload.setOnClickListener {
            onRetryClick(it)
        }
    }

    private fun onRetryClick(view: View) {
        // The posted key string must match the key its subscriber listens for; the clicked view is
        // not used.
        LifecycleEventBus.post("__loadData")
    }


}
