package com.meldano.app.ui.more;

import com.evvelio.alibx.ITimer;

import kotlin.jvm.functions.Function1;

/**
 * Kotlin Function1 that passes its argument, cast to ITimer, to target.onTimer and returns
 * null.
 */
public final class TimerConsumer implements Function1 {
	public final BbsListFragment target;

	public TimerConsumer(BbsListFragment target) {
		this.target = target;
	}

	@Override
	public final Object invoke(Object timer) {
		this.target.onTimer((ITimer) timer);
		return null;
	}
}
