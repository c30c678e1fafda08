// Stand-in for RongCloud IM (not served): the callback of a message send, called on the main
// thread when the message is stored (onAttached) and when it is sent or failed.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {

    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
