/*
 * Lets Kotlin-side code call AcyExerciseSecond through a Function1 reference that keeps the
 * activity for as long as the callback lives; invoke gives callers null, never a value.
 */
package com.meldano.app.ui.exercise;

import com.meldano.widget.evvelio.EvvelioEvent;

import kotlin.jvm.functions.Function1;

/**
 * Forwards to onShareClick, casting the argument; a non-EvvelioEvent argument throws
 * ClassCastException.
 */
public final class AcyExerciseSecondResultCallback
    implements Function1
{

    public AcyExerciseSecondResultCallback(AcyExerciseSecond activity)
    {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object event)
    {
        activity.onShareClick((EvvelioEvent)event);
        return null;
    }

    public final AcyExerciseSecond activity;
}
