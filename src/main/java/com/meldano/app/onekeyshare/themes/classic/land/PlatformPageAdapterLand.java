/*
 * Fixes six columns for the landscape page; PlatformPage reads it through getColumnCount to set
 * the GridView's column count.
 */
package com.meldano.app.onekeyshare.themes.classic.land;

import com.meldano.app.onekeyshare.themes.classic.PlatformPage;
import com.meldano.app.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** Landscape cells: the wider screen holds six a row. */
public class PlatformPageAdapterLand extends PlatformPageAdapter {

	public PlatformPageAdapterLand(PlatformPage page, ArrayList<Object> cells) {
		super(page, cells);
	}

	@Override
	public int getColumnCount() {
		return 6;
	}
}
