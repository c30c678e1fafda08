/*
 * Abstract holder that builds a view through create and fills it for each item through bind with a
 * BaseData and a position; callback, recycle, load and click handling are optional, with empty
 * defaults.
 */
package com.meldano.app.ui.school;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.meldano.app.bean.BaseData;
import com.meldano.app.interf.BaseCallback;

/**
 * 介绍：基础ViewHolder
 */
public abstract class BaseViewHolder implements View.OnClickListener {

	public Context mContext;
	public LayoutInflater mInflater;

	public BaseCallback mCallback;
	public View mRoot;

	/**
	 * The callback is only stored here; nothing in this class calls it.
	 */
	public void setCallback(BaseCallback callback) {
		mCallback = callback;
	}

	public abstract View create(final Context ctx, LayoutInflater inflater);

	/**
	 * 在data中 ，拿出~~需要的数据，赋值~~
	 * 
	 * @param data
	 */
	public abstract void bind(BaseData data, int position);

	public void recyle() {

	};

	public void load() {

	}

	@Override
	public void onClick(View view) {

	}

}
