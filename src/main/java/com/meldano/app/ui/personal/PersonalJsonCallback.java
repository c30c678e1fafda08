/*
 * Adapts a Kotlin one-argument function to EntityPersonal.OrganGift: each invoke casts its
 * argument to JSONObject, hands it to addItem and returns null.
 */
package com.meldano.app.ui.personal;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class PersonalJsonCallback implements Function1 {
    public final EntityPersonal.OrganGift handler;

    public PersonalJsonCallback(EntityPersonal.OrganGift organGift) {
        this.handler = organGift;
    }

    @Override
    public final Object invoke(Object item) {
        this.handler.addItem((JSONObject) item);
        return null;
    }
}
