/*
 * Adapts AcyExercise to a Kotlin one-argument function: each invoke hands its argument, cast to
 * EvvelioEvent, to the activity's onShareClick and returns null.
 */
package com.meldano.app.ui.exercise;

import com.meldano.widget.evvelio.EvvelioEvent;

import kotlin.jvm.functions.Function1;

public final class AcyExerciseCallback
    implements Function1
{

    public AcyExerciseCallback(AcyExercise activity)
    {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object event)
    {
        // Any argument other than a EvvelioEvent throws ClassCastException.
        activity.onShareClick((EvvelioEvent)event);
        return null;
    }

    public final AcyExercise activity;
}
