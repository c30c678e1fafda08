/*
 * Confirms an order before payment: it shows the course name and price, an agreement link and the
 * payment-method rows, then hands the order to PaymentManager when the commit button is tapped.
 * payType holds the selected method; taps on the two method rows change it, and initView picks the
 * starting method from the "from" extra. Screens other than course purchase hide the WeChat row
 * and start on Alipay. For Alipay, the result callback closes the screen only on success, after
 * broadcasting an order-list refresh.
 */
package com.meldano.app.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.R;
import com.meldano.app.bean.Order;
import com.meldano.app.bean.TeacherInfo;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.home.DeepLinkRouter;

public class ACPay extends BaseActivity
{
    // The course and order of the latest purchase started from the course-buy screen, which
    // compares them with its own when a payment result comes back.
    public static String LastPayCourseID;
    public static String LastPayOrderID;

    private Order order;
    private int payType = 1;// 1 微信  2  支付宝
    private TextView tipsView;
    private String fromSource;

    private View wxPayItem;
    private View aliPayItem;

    /**
     * Fills one reused row layout with a bold title and description; hideBottom removes its
     * divider, and the row titled 支付金额 gets a red description.
     */
    private void bindItem(int id, String title, String desc, boolean hideBottom)
    {
        View item = findViewById(id);
        TextView textView = item.findViewById(R.id.fragment_comment_item_title);
        textView.setText(title);
        textView.setTextAppearance(this, R.style.Text_bold_style);
        textView = item.findViewById(R.id.fragment_comment_item_desc);
        textView.setText(desc);
        textView.setTextAppearance(this, R.style.Text_bold_style);
        if (hideBottom)
            item.findViewById(R.id.fragment_comment_item_line).setVisibility(View.GONE);
        if ("支付金额".equals(title))
            textView.setTextColor(getResources().getColor(R.color.red));
    }

    /**
     * Sets the Alipay row's icon and labels and routes its taps to onClick, where it becomes the
     * selected method.
     */
    private void initAliPayItem()
    {
        aliPayItem = findViewById(R.id.ac_pay_item_3);
        aliPayItem.setOnClickListener(this);
        ((ImageView) aliPayItem.findViewById(R.id.fragment_comment_item_icon))
                .setImageResource(R.drawable.icon_pay_ali);
        ((TextView) aliPayItem.findViewById(R.id.fragment_comment_item_title)).setText("支付宝支付");
        ((TextView) aliPayItem.findViewById(R.id.fragment_comment_item_desc)).setText("推荐有支付宝账户的用户使用");
    }

    /**
     * Same setup as the Alipay row, for WeChat; a tap on it selects payType 1.
     */
    private void initWxPayItem()
    {
        wxPayItem = findViewById(R.id.ac_pay_item_5);
        wxPayItem.setOnClickListener(this);
        ((ImageView) wxPayItem.findViewById(R.id.fragment_comment_item_icon))
                .setImageResource(R.drawable.icon_pay_wx);
        ((TextView) wxPayItem.findViewById(R.id.fragment_comment_item_title)).setText("微信支付");
        ((TextView) wxPayItem.findViewById(R.id.fragment_comment_item_desc)).setText("推荐有微信账户的用户使用");
    }

    /**
     * Course purchases pass "from_course_buy" in the "from" extra; any other or missing value
     * counts as another source.
     */
    private boolean isFromCourseBuy()
    {
        return TextUtils.equals(fromSource, "from_course_buy");
    }

    private void initView()
    {
        tipsView = findViewById(R.id.ac_pay_tips);
        // The clickable span covers offsets 11 to 19, the bracketed agreement title at the end of
        // the string, so changing the text means changing these offsets too.
        SpannableString spannableString = new SpannableString("付费购买课程即表示同意《增值服务协议》");
        spannableString.setSpan(
                new ClickableSpan()
                {
                    @Override
                    public void onClick(View widget)
                    {
                        DeepLinkRouter.openWebViewWithUrl(context, "https://www.vendor.example/about/vip.html", "增值服务协议");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds)
                    {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(0xff999999);
                    }
                },
                11, 19,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tipsView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());


        // The service name is preferred when the order carries a service; otherwise the order
        // title is shown.
        if (order.mService != null)
            bindItem(R.id.ac_pay_item_1, "课程名称", order.mService.name, false);
        else
            bindItem(R.id.ac_pay_item_1, "课程名称", order.title, false);
        bindItem(R.id.ac_pay_item_2, "支付金额", "￥ " + order.price, true);
        initAliPayItem();
        initWxPayItem();
        // Outside course purchase the WeChat row is hidden and Alipay is preselected. The check
        // images must match payType, because commit reads payType, not the images.
        if (!isFromCourseBuy())
        {
            findViewById(R.id.ac_pay_item_5).setVisibility(View.GONE);
            payType = 2;
            wxPayItem.findViewById(R.id.fragment_comment_item_img).setBackgroundResource(R.drawable.ssdk_oks_classic_check_default);
            aliPayItem.findViewById(R.id.fragment_comment_item_img).setBackgroundResource(R.drawable.ssdk_oks_classic_check_checked);
        } else
        {
            payType = 1;
            wxPayItem.findViewById(R.id.fragment_comment_item_img).setBackgroundResource(R.drawable.ssdk_oks_classic_check_checked);
            aliPayItem.findViewById(R.id.fragment_comment_item_img).setBackgroundResource(R.drawable.ssdk_oks_classic_check_default);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ac_pay_commit:
                // The notify URL is set on the order just before paying and depends on method and
                // source: WeChat has one address, and Alipay has one for course purchase and
                // another for other sources.
                if (payType == 1)
                {// 微信
                    order.notifyURL = "http://api.vendor.example/wxpay/notify_im.php";
                    // No result callback is passed for WeChat, so in this branch the screen
                    // neither closes nor broadcasts.
                    PaymentManager.getInstance().payWechat(context, order);
                } else if (payType == 2)
                {
                    if (isFromCourseBuy())
                        order.notifyURL = "http://api.vendor.example/alipay/notify_im.php";
                    else
                        order.notifyURL = "http://api.vendor.example/alipay/notify_url.php";
                    PaymentManager.getInstance().payAlipay(context, order, new PaymentManager.PayResultCallback()
                    {
                        @Override
                        public void onResult(int status)
                        {
                            // Only success closes the screen; failure and a pending result leave
                            // it open with a toast.
                            switch (status)
                            {
                                case 0://支付失败, 不关闭页面
                                    ToastUtils.show("支付失败");
                                    break;
                                case 1://支付成功
                                    sendBroadcast(new Intent("action_acorder_list_refresh"));
                                    finish();
                                    break;
                                case 2://支付结果待确认
                                    ToastUtils.show("支付结果确认中");
                                    break;
                            }
                        }
                    });
                }
                break;
            case R.id.ac_pay_item_3:    // 支付宝
                // Switching method only updates payType and the two check images; nothing is sent
                // until commit.
                if (aliPayItem != null)
                {
                    payType = 2;
                    aliPayItem.findViewById(R.id.fragment_comment_item_img).setBackgroundResource(R.drawable.ssdk_oks_classic_check_checked);
                    wxPayItem.findViewById(R.id.fragment_comment_item_img).setBackgroundResource(R.drawable.ssdk_oks_classic_check_default);
                }
                break;
            case R.id.ac_pay_item_5:    // 微信支付
                if (wxPayItem != null)
                {
                    payType = 1;
                    wxPayItem.findViewById(R.id.fragment_comment_item_img).setBackgroundResource(R.drawable.ssdk_oks_classic_check_checked);
                    aliPayItem.findViewById(R.id.fragment_comment_item_img).setBackgroundResource(R.drawable.ssdk_oks_classic_check_default);
                }
                break;
            default:
                break;
        }
        // The base class's click handling runs after every branch, including commit.
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_pay);
        // Read before initView, because isFromCourseBuy is first checked there.
        fromSource = getIntent().getStringExtra("from");
        order = (Order) getIntent().getSerializableExtra("order");
        // Without an order there is nothing to show or pay, so the screen closes before initView.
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
