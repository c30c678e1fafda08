package com.meldano.app.utils

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.blankj.rxbus.RxBus
import com.evvelio.alibx.LifecycleEventBus
import com.meldano.app.evvelio.recycler.ValueAction

/**
 * The app's events, each a post and subscribe pair under one of Keys. Subscriptions of an activity or
 * fragment go through LifecycleEventBus and end with it; the sign-in results go through RxBus and
 * end when the subscriber is unregistered there (RxBusUtils.unregister / PostHelper.unregister).
 */
object BusMng {

    enum class Keys {
        TestSucNotify, BbsDelPost, BbsTopicCollect, CollectionTeacher, FollowChanged, UserInfoModify,
        SubPost, BbsDeThumbUp, BbsDeCollect, WxBindNotify, WxLogin, QqLogin, ClearExamServerRecord
    }

    /** A booking of a free test with the teacher id ("" when the form had none) succeeded. */
    fun postTestSucNotify(teacherId: String?, success: Boolean) {
        if (success) post(Keys.TestSucNotify, teacherId ?: "")
    }

    fun subscribeTestSucNotify(owner: LifecycleOwner, observer: ValueAction<String>) =
        observe(owner, Keys.TestSucNotify, observer)

    /** Same event as subscribeTestSucNotify: the teacher id of a new booking. */
    fun observeReserved(owner: LifecycleOwner, observer: ValueAction<String>) =
        observe(owner, Keys.TestSucNotify, observer)

    /** A post was deleted. */
    @JvmStatic
    fun postBbsDelPost(id: String?) = post(Keys.BbsDelPost, id)

    /** The id of a post that changed (was deleted). */
    fun observeBbsChanged(owner: LifecycleOwner, observer: ValueAction<String>) =
        observe(owner, Keys.BbsDelPost, observer)

    /** A topic was followed (with its collection id) or unfollowed. */
    @JvmStatic
    fun postBbsTopicCollect(topicId: String?, collectionId: String?, isCollect: Boolean) =
        post(Keys.BbsTopicCollect, arrayOf(topicId, collectionId, isCollect.toString()))

    fun postCollectionTeacher(teacherId: String?, isCollect: Boolean) =
        post(Keys.CollectionTeacher, arrayOf(teacherId, isCollect.toString()))

    fun postFollowChanged(userId: String?, isFollow: Boolean) =
        post(Keys.FollowChanged, arrayOf(userId, isFollow.toString()))

    fun postUserInfoModify() = post(Keys.UserInfoModify, null)

    fun subscribeUserInfoModify(owner: LifecycleOwner, observer: ValueAction<Any?>) =
        observe(owner, Keys.UserInfoModify, observer)

    /** The user subscribed to the course (class) with this id. */
    fun sendSubPost(classId: String?) = post(Keys.SubPost, classId)

    fun subscribeSubPost(owner: LifecycleOwner, observer: ValueAction<String>) =
        observe(owner, Keys.SubPost, observer)

    fun postBbsDeThumbUp(isThumbUp: Boolean) = post(Keys.BbsDeThumbUp, isThumbUp)

    fun subscribeBbsDeThumbUp(owner: LifecycleOwner, observer: ValueAction<Boolean>) =
        observe(owner, Keys.BbsDeThumbUp, observer)

    fun postBbsDeCollect(isCollect: Boolean) = post(Keys.BbsDeCollect, isCollect)

    fun subscribeBbsDeCollect(owner: LifecycleOwner, observer: ValueAction<Boolean>) =
        observe(owner, Keys.BbsDeCollect, observer)

    /** WeChat was bound ("1"). */
    fun postWxBindNotify(state: String?) = post(Keys.WxBindNotify, state)

    /** The code of a WeChat authorisation (sent by the WeChat entry screen). */
    fun postWxLogin(code: String?) = RxBus.getDefault().post(code ?: "", Keys.WxLogin.name)

    fun subscribeWxLogin(subscriber: Any, observer: ValueAction<String>) =
        subscribeRx(subscriber, Keys.WxLogin, observer)

    /** The token of a QQ sign-in. */
    fun postQqLogin(token: String?) = RxBus.getDefault().post(token ?: "", Keys.QqLogin.name)

    fun subscribeQqLogin(subscriber: Any, observer: ValueAction<String>) =
        subscribeRx(subscriber, Keys.QqLogin, observer)

    private fun post(key: Keys, value: Any?) = LifecycleEventBus.post(key.name, value)

    @Suppress("UNCHECKED_CAST")
    private fun <T> observe(owner: LifecycleOwner, key: Keys, observer: ValueAction<T>) {
        when (owner) {
            is ComponentActivity -> LifecycleEventBus.observeActivity(owner, key.name) { observer.accept(it as T) }
            is Fragment -> LifecycleEventBus.observeFragment(owner, key.name) { observer.accept(it as T) }
        }
    }

    private fun subscribeRx(subscriber: Any, key: Keys, observer: ValueAction<String>) =
        RxBus.getDefault().subscribe(subscriber, key.name, object : RxBus.Callback<String>() {
            override fun onEvent(t: String) = observer.accept(t)
        })
}

/** BusMng.subscribeSubPost for this screen. */
fun LifecycleOwner.subscribeSubPost(observer: ValueAction<String>) = BusMng.subscribeSubPost(this, observer)

/** BusMng.subscribeUserInfoModify for this screen. */
fun LifecycleOwner.subscribeUserInfoModify(observer: ValueAction<Any?>) = BusMng.subscribeUserInfoModify(this, observer)
