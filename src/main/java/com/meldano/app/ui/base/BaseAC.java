package com.meldano.app.ui.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * What the app asks of the activity on top, whichever it is: to show and hide the loading popup.
 */
public abstract class BaseAC extends AppCompatActivity {

    public abstract void showLoading();

    public abstract void dismissLoading();
}
