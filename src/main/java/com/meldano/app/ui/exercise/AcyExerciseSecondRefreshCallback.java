/*
 * Kotlin one-argument function that passes every argument, uncast, to the held AcyExerciseSecond's
 * onRefresh and returns null.
 */
package com.meldano.app.ui.exercise;

import kotlin.jvm.functions.Function1;

public final class AcyExerciseSecondRefreshCallback
    implements Function1
{

    public AcyExerciseSecondRefreshCallback(AcyExerciseSecond activity)
    {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object data)
    {
        activity.onRefresh(data);
        return null;
    }

    public final AcyExerciseSecond activity;
}
