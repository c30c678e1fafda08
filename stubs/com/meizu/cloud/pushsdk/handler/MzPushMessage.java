// Stand-in for Meizu push (com.meizu.cloud.pushsdk, not served): a clicked notification's message.
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {

    private String selfDefineContentString;

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
