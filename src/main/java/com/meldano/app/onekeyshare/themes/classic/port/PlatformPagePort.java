/*
 * Portrait variant of PlatformPage. onCreate calls requestSensorPortraitOrientation before
 * delegating to the inherited onCreate. The newAdapter hook returns a PlatformPageAdapterPort over
 * the given list of platforms and friend counts.
 */
package com.meldano.app.onekeyshare.themes.classic.port;

import com.meldano.app.onekeyshare.OnekeyShareThemeImpl;
import com.meldano.app.onekeyshare.themes.classic.PlatformPage;
import com.meldano.app.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage {
	public PlatformPagePort(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	public void onCreate() {
		requestSensorPortraitOrientation();
		super.onCreate();
	}

	@Override
	protected PlatformPageAdapter newAdapter(ArrayList<Object> platformsAndFriendCounts) {
		return new PlatformPageAdapterPort(this, platformsAndFriendCounts);
	}
	
}
