/*
 * Runs an action on the main thread after a delay, once or repeatedly, using java.util.Timer and
 * posting each tick through a main-looper Handler. start resets the count, replaces any running
 * timer and can tie the timer to a lifecycle so that the chosen event cancels it. cancel drops
 * both Timer and TimerTask because neither can be scheduled again once cancelled, and the next
 * start builds new ones.
 */
package com.evvelio.alibx

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.Timer
import java.util.TimerTask

class ITimer(private val action: (ITimer) -> Unit
             , private val delay: Long // 延迟多少ms执行
             , private val period: Long = 0) // 间隔多少ms执行一次。整型参数如果小于等于 0，就表示不会循环执行，而是直接执行一次
    : LifecycleEventObserver {

    private var count = 0

    private var timer: Timer? = null
    private var task: TimerTask? = null // 处理任务
    private val handler: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }
    private fun obtainHandler() = handler.value

    fun cancel(){
        timer?.apply {
            cancel()
            purge()
        }
        task?.apply {
            cancel()
        }
        timer = null
        task = null
    }

    // 执行次数
    fun getCount() = count

    // 新建定时器
    private fun scheduleTimer() {
        if (timer == null) timer = Timer()
        if (task == null) task = object : TimerTask() {
            override fun run() {
                obtainHandler().post {
                    count++
                    getCount()
                    action.invoke(this@ITimer)
                }
            }
        }
    }

    // 定义开启 撤销事件
    private var stopEvent = 0

    // @param stopEvent /ON_DESTROY -> 0 /ON_STOP -> 1 /ON_PAUSE -> 2 /ON_RESUME -> 3
    fun start(owner: LifecycleOwner?, stopEvent: Int = 0): ITimer {
        this.stopEvent = stopEvent
        if (owner != null) {
            // Removing first keeps repeated starts with the same owner from registering this
            // observer twice.
            owner.lifecycle.removeObserver(this)
            owner.lifecycle.addObserver(this)
        }
        cancel()
        count = 0
        scheduleTimer()
        // Negative values become 0, and a period of 0 runs once. With delay 500 and period 1000,
        // the first run is at 500 ms and then every 1000 ms.
        val d = if (delay < 0) 0L else delay
        val p = if (period < 0) 0L else period
        when {
            p == 0L -> timer?.schedule(task, d)
            else -> timer?.schedule(task, d, p)
        }
        return this
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_STOP -> if (1 == stopEvent) cancel()
            Lifecycle.Event.ON_PAUSE -> if (2 == stopEvent) cancel()
            Lifecycle.Event.ON_RESUME -> if (3 == stopEvent) cancel()
            Lifecycle.Event.ON_DESTROY -> if (0 == stopEvent) cancel()
            else -> {
            }
        }
    }
}
