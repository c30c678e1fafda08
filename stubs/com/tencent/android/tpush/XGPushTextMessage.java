// Stand-in for Tencent XG/TPNS push (com.tencent.android.tpush, not served): what a receiver callback gets.
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private String content;
    private String customContent;

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }
}
