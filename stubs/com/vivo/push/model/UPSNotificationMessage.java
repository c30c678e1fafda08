// Stand-in for vivo push (com.vivo.push, not served): a clicked notification's message.
package com.vivo.push.model;

public class UPSNotificationMessage {

    private String skipContent;

    public String getSkipContent() {
        return skipContent;
    }
}
