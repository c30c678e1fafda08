/*
 * Landscape variant of PlatformPage. onCreate calls requestSensorLandscapeOrientation before
 * delegating to the inherited onCreate. The newAdapter hook returns a PlatformPageAdapterLand over
 * the given list of platforms and friend counts.
 */
package com.meldano.app.onekeyshare.themes.classic.land;

import com.meldano.app.onekeyshare.OnekeyShareThemeImpl;
import com.meldano.app.onekeyshare.themes.classic.PlatformPage;
import com.meldano.app.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage {

	public PlatformPageLand(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	public void onCreate() {
		requestSensorLandscapeOrientation();
		super.onCreate();
	}

	@Override
	protected PlatformPageAdapter newAdapter(ArrayList<Object> platformsAndFriendCounts) {
		return new PlatformPageAdapterLand(this, platformsAndFriendCounts);
	}
	
}
