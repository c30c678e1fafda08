/*
 * Single-method callback that hands a clicked InputObject to the implementer.
 */
package com.meldano.app.control.actiontextview;

/**
 * 
 * ClassName:MultiActionTextviewClickListener <br/>
 * Function: 点击后回调，此处处理逻辑<br/>
 * 
 */
public interface MultiActionTextviewClickListener {
    void onTextClick(InputObject inputObject);
}
