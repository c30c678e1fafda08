// Stand-in for Meizu push (com.meizu.cloud.pushsdk, not served): the result of registering.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {

    private String pushId;

    public String getPushId() {
        return pushId;
    }
}
