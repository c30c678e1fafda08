// Stand-in for ShareSDK (cn.sharesdk.framework, not served): hands out share targets by name.
package cn.sharesdk.framework;

public final class ShareSDK {

    private ShareSDK() {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
