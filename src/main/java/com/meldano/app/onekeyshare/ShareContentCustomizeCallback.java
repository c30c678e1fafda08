package com.meldano.app.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 设置分享给不同平台的不同分享内容的处理函数 */
public interface ShareContentCustomizeCallback {
	/**
	 * 回调该方法后，处理编辑的内容，处理完后设置给paramsToShare，这样分享给对应的platform就不同
	 */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
