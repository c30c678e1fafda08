// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): which cache to use. Nothing is
// downloaded here, so the choice is only kept.
package com.shuyu.gsyvideoplayer.cache;

public final class CacheFactory {

    private static Class<?> sCacheManager;

    private CacheFactory() {
    }

    public static void setCacheManager(Class<?> cacheManager) {
        sCacheManager = cacheManager;
    }
}
