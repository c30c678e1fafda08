/*
 * Process-wide singleton that applies one fixed pull-to-refresh configuration to a
 * PtrClassicFrameLayout and installs a new PtrLoadingHeader as both its header view and UI
 * handler. A color set through setHeaderViewBg is used only by the next setPtrFrame call, then
 * cleared.
 */
package com.meldano.app.control;

import android.content.Context;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class PtrListManager {
    /**
     * Lock for getInstance, so concurrent first calls create only one instance.
     */
    private static final byte[] mLock=new byte[0];
    private static PtrListManager mInstance=null;

    private PtrListManager(){}

    public static final PtrListManager getInstance(){
        synchronized (mLock){
            if(mInstance==null){
                mInstance=new PtrListManager();
            }
            return mInstance;
        }
    }

    /**
     * Pending header color; 0 means none.
     */
    private int mColorId=0;

    public void setPtrFrame(Context context,PtrClassicFrameLayout mPtrFrame) {

        mPtrFrame.setLoadingMinTime(500);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        PtrLoadingHeader header = new PtrLoadingHeader(context);
        if(mColorId!=0){
            header.setHeaderBg(mColorId);
            mColorId=0;
        }
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
    }

    /**设置headerview 背景颜色*/
    public void setHeaderViewBg(int colorId) {
        mColorId=colorId;
    }
}
