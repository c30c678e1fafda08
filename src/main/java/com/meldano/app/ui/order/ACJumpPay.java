/*
 * Starts an Alipay payment for the Order passed in the "order" extra as soon as onCreate has one.
 * The result callback shows a toast on failure or pending status and broadcasts an order-list
 * refresh on success; in all three cases the screen then closes.
 */
package com.meldano.app.ui.order;

import android.content.Intent;
import android.os.Bundle;

import com.hjq.toast.ToastUtils;
import com.meldano.app.bean.Order;
import com.meldano.app.ui.base.BaseActivity;

public class ACJumpPay extends BaseActivity
{
    private Order order;

    private void initView()
    {
        PaymentManager.getInstance().payAlipay(context, order, new PaymentManager.PayResultCallback()
        {
            @Override
            public void onResult(int status)
            {
                switch (status)
                {
                    case 0://支付失败
                        ToastUtils.show("支付失败");
                        break;
                    case 1://支付成功
                        sendBroadcast(new Intent("action_acorder_list_refresh"));
                        break;
                    case 2://支付结果待确认
                        ToastUtils.show("支付结果确认中");
                        break;
                }
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without an order there is nothing to pay, so the screen closes before initView starts
        // the payment.
        order = (Order) getIntent().getSerializableExtra("order");
        if (order == null)
        {
            ToastUtils.show("订单信息不存在");
            finish();
            return;
        }
        initView();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
