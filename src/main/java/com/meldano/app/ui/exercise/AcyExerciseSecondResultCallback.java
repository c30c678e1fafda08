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

    public AcyExerciseSecondResultCallback(AcyExerciseSecond acyexercisesecond)
    {
        activity = acyexercisesecond;
    }

    @Override
    public final Object invoke(Object obj)
    {
        activity.onShareClick((EvvelioEvent)obj);
        return null;
    }

    public final AcyExerciseSecond activity;
}
