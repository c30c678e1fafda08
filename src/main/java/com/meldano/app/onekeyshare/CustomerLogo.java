/*
 * Plain holder pairing a label and logo bitmap with a click listener.
 */
package com.meldano.app.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
	public String label;
	public View.OnClickListener listener;
	public Bitmap logo;
}
