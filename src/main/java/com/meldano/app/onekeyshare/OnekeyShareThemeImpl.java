package com.meldano.app.onekeyshare;

import android.content.Context;
import android.content.res.Configuration;

import com.meldano.app.onekeyshare.themes.classic.PlatformPage;
import com.meldano.app.onekeyshare.themes.classic.land.PlatformPageLand;
import com.meldano.app.onekeyshare.themes.classic.port.PlatformPagePort;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * The classic theme: shows the platform page that fits the screen orientation and shares to the
 * platform picked on it.
 */
public class OnekeyShareThemeImpl {
	private final Platform.ShareParams shareParams;
	private final ArrayList<CustomerLogo> customerLogos;
	private final PlatformActionListener callback;

	public OnekeyShareThemeImpl(Platform.ShareParams shareParams, ArrayList<CustomerLogo> customerLogos,
			PlatformActionListener callback) {
		this.shareParams = shareParams;
		this.customerLogos = customerLogos;
		this.callback = callback;
	}

	public ArrayList<CustomerLogo> getCustomerLogos() {
		return customerLogos;
	}

	public void show(Context context) {
		PlatformPage page;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			page = new PlatformPageLand(this);
		} else {
			page = new PlatformPagePort(this);
		}
		page.show(context);
	}

	/** Hands the collected params to the platform; its answer goes to the callback. */
	public void share(Platform platform) {
		platform.setPlatformActionListener(callback);
		platform.share(shareParams);
	}
}
