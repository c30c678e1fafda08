/*
 * A bottom-anchored dialog fragment lists coupons and lets the user claim the ones not yet taken.
 * Coupons may be handed in with setCoupons before or after the view exists, and refreshList builds
 * the adapter on first use. Tapping a row whose isGet is not "1" calls receiveCoupon, which shows
 * a loading dialog and posts "coupon_update". On a 200 reply it marks the matching coupon claimed
 * in memory and redraws the list. The close and "know" buttons both dismiss the dialog.
 */
package com.meldano.app.ui.course.layer;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.R;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.AppConfig;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.course.mode.CourseDetail;

import java.util.ArrayList;

import org.json.JSONObject;

public class CouponDialog extends DialogFragment {
    private LinearLayout rootLayout;
    private RecyclerView recyclerView;
    private TextView knowButton;
    private ImageView closeButton;
    private CouponAdapter adapter;
    private ArrayList<CourseDetail.CouponInfo> coupons;
    private LoadingDialog loadingDialog;
    /**
     * One listener is shared by the close and know buttons, and it dismisses only for those two
     * views.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == knowButton || v == closeButton){
                dismiss();
            }
        }
    };

    /**
     * The layout manager and adapter are created on the first call only, and later calls just
     * redraw. Callers must make sure recyclerView already exists, which is why setCoupons checks
     * it first.
     */
    private void refreshList(){
        if (adapter == null){
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new CouponAdapter();
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter has no list of its own and reads the dialog's coupons field on every call, so a
     * list replaced through setCoupons shows up on the next redraw.
     */
    private class CouponAdapter extends RecyclerView.Adapter<CouponViewHolder>{
        private CouponViewHolder createItemHolder(ViewGroup parent){
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View items = inflater.inflate(R.layout.dialog_course_yhj_item,parent,false);
            return new CouponViewHolder(items);
        }

        @Override
        public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent);
        }

        @Override
        public void onBindViewHolder(final CouponViewHolder holder, int position) {
            CourseDetail.CouponInfo coupon = coupons.get(position);
            holder.bind(coupon);
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows, so the dialog can be shown before any coupons are set.
            if (coupons == null){
                return 0;
            }
            return coupons.size();
        }
    }

    private void receiveCoupon(final String couponid){
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("coupon_id",couponid);
        }catch (Exception exp){
            return;
        }

        // A single loading dialog is created lazily and reused for every later claim.
        if (loadingDialog == null){
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();

        HttpUtils.postRequest(AppConfig.apiUrl, "coupon_update", requestJson, new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] data) {

                // The spinner is dismissed before the reply is parsed, so it closes whatever code
                // comes back.
                if (loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }

                HttpUtils.ApiResponse response = HttpUtils.createResponse(data);
                if (response.code == 200) {
                    // 修改内存中的优惠券状态
                    for (int ii = 0; coupons != null && ii < coupons.size(); ii++) {
                        CourseDetail.CouponInfo coupon = coupons.get(ii);
                        if (coupon.id.equals(couponid)) {
                            coupon.isGet = "1";
                            ToastUtils.show("领取成功");
                            // 修改样式，隐藏领取掉
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }else {
                    ToastUtils.show(response.msg);
                }
            }

            @Override
            public void onError(String info) {
                if (loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // A network failure leaves every coupon's state unchanged and shows a fixed
                // message.
                ToastUtils.show("领取失败，请联系客服");
            }
        });
    }

    /**
     * Holders are recycled, so the coupon field is replaced on each bind and the click listener
     * always claims the coupon currently shown in that row.
     */
    private class CouponViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout itemLayout;
        private TextView priceView;
        private TextView titleView;
        private TextView contentView;
        private TextView getButton;
        private CourseDetail.CouponInfo coupon;
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole row is the click target, not only getButton, and rows already marked
                // "1" ignore taps.
                if(!coupon.isGet.equals("1")){
                    receiveCoupon(coupon.id);
                }
            }
        };

        public CouponViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout)itemView;
            priceView = (TextView)itemLayout.findViewById(R.id.dialog_course_item_price);
            titleView = (TextView)itemLayout.findViewById(R.id.dialog_course_item_title);
            contentView = (TextView)itemLayout.findViewById(R.id.dialog_course_item_content);
            getButton = (TextView)itemLayout.findViewById(R.id.dialog_course_item_get);

            itemView.setOnClickListener(itemClickListener);
        }

        public void bind(CourseDetail.CouponInfo info){
            coupon = info;
            priceView.setText(coupon.priceTitle);
            titleView.setText(coupon.description);
            contentView.setText(coupon.time);
            // Any isGet value other than "1" is shown as claimable.
            if (coupon.isGet.equals("1")){
                getButton.setBackgroundColor(Color.TRANSPARENT);
                getButton.setTextColor(0xFF999999);
                getButton.setText("已领取");
            }else {
                getButton.setBackgroundResource(R.drawable.practice_activity_bg);
                getButton.setTextColor(0xFF00AAEE);
                getButton.setText("领取");
            }
        }
    }

    public void setCoupons(ArrayList<CourseDetail.CouponInfo> coupons) {
        // The caller's list is kept by reference, so marking a coupon claimed also changes the
        // caller's objects.
        this.coupons = coupons;
        // Before onCreateView runs, the list is only stored, and the refreshList call there picks
        // it up.
        if (recyclerView != null){
            refreshList();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.BOTTOM);
            // As an ARGB int, 0xffffff has zero alpha, so the decor background is fully
            // transparent.
            window.getDecorView().setBackgroundColor(0xffffff);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attr = window.getAttributes();
            // The dialog spans the full width at the bottom, with height following its content, a
            // 0.8 dim behind it and a slide animation style.
            attr.width = WindowManager.LayoutParams.FILL_PARENT;
            attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attr.dimAmount = 0.8f;
            attr.windowAnimations = R.style.Slide_To_Up_Anim;
            window.setAttributes(attr);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent given, layout params declared on the XML root are not applied when
        // inflating.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.dialog_course_yhj, null);
        recyclerView = (RecyclerView) rootLayout.findViewById(R.id.dialog_course_container);
        closeButton = (ImageView)rootLayout.findViewById(R.id.dialog_course_close);
        knowButton = (TextView) rootLayout.findViewById(R.id.dialog_course_know);

        closeButton.setOnClickListener(dismissListener);
        knowButton.setOnClickListener(dismissListener);
        // This builds the adapter over whatever coupons were set before the view existed.
        refreshList();
        return rootLayout;
    }
}
