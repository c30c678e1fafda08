// Stand-in for Tencent XG/TPNS push (com.tencent.android.tpush, not served): what a receiver callback gets.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private long actionType;
    private String customContent;

    /** 0 when the notification was opened, 2 when it was cleared. */
    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }
}
