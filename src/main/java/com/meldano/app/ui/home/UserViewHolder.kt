/*
 * Inflates the user card and binds it with UserBinder.bind; unlike the teacher and trail holders
 * it sets no full span.
 */
package com.meldano.app.ui.home

import android.view.ViewGroup
import com.meldano.app.binding.UserItemBinding
import com.evvelio.alibx.getLayoutInflater
import com.evvelio.alibx.ViewBindingHolder

class UserViewHolder(parent: ViewGroup) : ViewBindingHolder<FmHomeFindAdapter.Entity.User, UserItemBinding>(
    UserItemBinding.inflate(parent.getLayoutInflater(), parent, false),
    UserBinder::bind,
)
