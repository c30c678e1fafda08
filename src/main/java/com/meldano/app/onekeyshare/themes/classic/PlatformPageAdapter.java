/*
 * Supplies the platform page's GridView cells from a shared list of ShareSDK platforms followed by
 * customer logos. Each position becomes a vertical item with an optional icon and the text from
 * page.getLabel, and a click reports that item back to page.performClick. Subclasses only give the
 * column count that PlatformPage reads to size the grid.
 */
package com.meldano.app.onekeyshare.themes.classic;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.onekeyshare.CustomerLogo;

import java.util.ArrayList;

/**
 * The cells of the platform page: an icon (customer logos bring their own) over a label.
 * Subclasses set how many cells a row holds.
 */
public abstract class PlatformPageAdapter extends BaseAdapter {
	protected final PlatformPage page;
	protected final ArrayList<Object> cells;

	public PlatformPageAdapter(PlatformPage page, ArrayList<Object> cells) {
		this.page = page;
		this.cells = cells;
	}

	/** Cells in one row. */
	public abstract int getColumnCount();

	@Override
	public int getCount() {
		return cells.size();
	}

	@Override
	public Object getItem(int position) {
		return cells.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Object cell = cells.get(position);
		// convertView is not reused; every call builds a new item.
		LinearLayout item = new LinearLayout(parent.getContext());
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		int pad = page.dp(10);
		item.setPadding(0, pad, 0, pad);
		// Only a customer logo that carries a bitmap gets an icon; platform cells show their label
		// alone.
		if (cell instanceof CustomerLogo && ((CustomerLogo) cell).logo != null) {
			ImageView icon = new ImageView(parent.getContext());
			icon.setImageBitmap(((CustomerLogo) cell).logo);
			int size = page.dp(48);
			item.addView(icon, new LinearLayout.LayoutParams(size, size));
		}
		TextView label = new TextView(parent.getContext());
		label.setText(page.getLabel(cell));
		label.setGravity(Gravity.CENTER);
		item.addView(label);
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The final cell is captured so the click reports this position's item.
				page.performClick(v, cell);
			}
		});
		return item;
	}
}
