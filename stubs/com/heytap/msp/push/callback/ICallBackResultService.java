// Stand-in for OPPO/Heytap push (com.heytap.msp.push, not served): the answers to register and friends.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    /** code 0 on success. */
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onSetPushTime(int code, String pushTime);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);
}
