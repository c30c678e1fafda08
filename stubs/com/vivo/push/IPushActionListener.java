// Stand-in for vivo push (com.vivo.push, not served): the answer to turnOnPush.
package com.vivo.push;

public interface IPushActionListener {
    /** 0 on success. */
    void onStateChanged(int state);
}
