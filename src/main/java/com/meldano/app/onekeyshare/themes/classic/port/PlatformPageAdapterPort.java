/*
 * Fixes four columns for the portrait page, which PlatformPage passes to its GridView through
 * getColumnCount.
 */
package com.meldano.app.onekeyshare.themes.classic.port;

import com.meldano.app.onekeyshare.themes.classic.PlatformPage;
import com.meldano.app.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** Portrait cells: four a row. */
public class PlatformPageAdapterPort extends PlatformPageAdapter {

	public PlatformPageAdapterPort(PlatformPage page, ArrayList<Object> cells) {
		super(page, cells);
	}

	@Override
	public int getColumnCount() {
		return 4;
	}
}
