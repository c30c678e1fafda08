package com.meldano.app.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * One-key share: collects what to share, then shows the platform page; the platform picked there
 * gets these params.
 */
public class OnekeyShare {
	private final Platform.ShareParams shareParams = new Platform.ShareParams();
	private final ArrayList<CustomerLogo> customers = new ArrayList<>();
	private PlatformActionListener callback;

	public void setTitle(String title) {
		shareParams.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		shareParams.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		shareParams.setText(text);
	}

	public void setImageUrl(String imageUrl) {
		shareParams.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		shareParams.setUrl(url);
	}

	public void setComment(String comment) {
		shareParams.setComment(comment);
	}

	public void setSite(String site) {
		shareParams.setSite(site);
	}

	public void setSiteUrl(String siteUrl) {
		shareParams.setSiteUrl(siteUrl);
	}

	/** The listener told about the share on the platform picked. */
	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/** Adds an own cell after the platforms; clicking it closes the page and runs ocl. */
	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener ocl) {
		CustomerLogo cl = new CustomerLogo();
		cl.logo = logo;
		cl.label = label;
		cl.listener = ocl;
		customers.add(cl);
	}

	/**
	 * Asks for authorization through the web page instead of the platform's client. Sharing here
	 * needs no authorization, so there is nothing to switch.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void show(Context context) {
		OnekeyShareThemeImpl impl = new OnekeyShareThemeImpl(shareParams, customers, callback);
		impl.show(context);
	}
}
