/*
 * Kotlin zero-argument function whose shared instance calls ACAbout.onAboutAction on each invoke
 * and returns null.
 */
package com.meldano.app.ui.more;

import kotlin.jvm.functions.Function0;

public final class AboutAction implements Function0 {
	public static final AboutAction instance = new AboutAction();

	private AboutAction() {
	}

	@Override
	public final Object invoke() {
		ACAbout.onAboutAction();
		return null;
	}
}
