/*
 * Shows a dimmed, bottom-anchored dialog that lists coupons and lets the user pick one. The host
 * passes the list, the current selection and a listener through setData, which may run before or
 * after the view exists, because the adapter is built lazily the first time the RecyclerView is
 * available. Tapping a row stores that coupon as the dialog-wide selection, redraws the list,
 * reports it to the listener and closes the dialog. The close icon and the text button only
 * dismiss.
 */
package com.meldano.app.ui.order;

import android.app.Dialog;
import android.app.DialogFragment;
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

import com.meldano.app.R;
import com.meldano.app.bean.PayOrder;

import java.util.ArrayList;

public class CouponDialog extends DialogFragment {

    private LinearLayout rootLayout;
    private RecyclerView couponList;
    private ImageView closeButton;
    private TextView knowButton;
    /**
     * Held by reference, not copied, so the adapter reads the caller's list directly and sees its
     * contents at each refresh.
     */
    private ArrayList<PayOrder.PayCoupon> coupons;
    /**
     * Compared with == in bind, so it must be the very object held in coupons, not an equal copy,
     * for its row to show as checked.
     */
    private PayOrder.PayCoupon selectedCoupon;
    private CouponSelectListener selectListener;
    private CouponAdapter adapter;

    /**
     * Creates the layout manager and adapter only on the first call and afterwards just refreshes.
     * couponList must already be inflated, which is why setData guards the call and onCreateView
     * makes it.
     */
    private void updateAdapter() {
        if (adapter == null) {
            couponList.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new CouponAdapter();
            couponList.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * If this runs before onCreateView, couponList is still null, so only the fields are stored
     * and onCreateView's updateAdapter shows them later.
     */
    public void setData(ArrayList<PayOrder.PayCoupon> coupons, PayOrder.PayCoupon selectedCoupon, CouponSelectListener selectListener) {
        this.coupons = coupons;
        this.selectedCoupon = selectedCoupon;
        this.selectListener = selectListener;

        if (couponList != null) {
            updateAdapter();
        }

    }

    /**
     * The two buttons share this listener, and the identity check makes any other view a no-op.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == closeButton || v == knowButton) {
                dismiss();
            }
        }
    };

    /**
     * Styles the window before the fragment attaches its view, since a window refuses
     * requestFeature once content is set. The result is a title-less, full-width panel at the
     * bottom with the background dimmed to 0.8 and a slide animation.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.BOTTOM);
            // An alpha of 0x00 makes the decor view fully transparent, and the zero padding lets
            // the layout reach the screen edges.
            window.getDecorView().setBackgroundColor(0x00FFFFFF);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.8f;
            params.windowAnimations = R.style.Slide_To_Up_Anim;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's own layout attributes are ignored and its width
        // comes from the window parameters set above.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.dialog_pay_coupon, null);

        couponList = (RecyclerView) rootLayout.findViewById(R.id.dialog_pay_container);
        closeButton = (ImageView) rootLayout.findViewById(R.id.dialog_pay_close);
        knowButton = (TextView) rootLayout.findViewById(R.id.dialog_course_know);

        closeButton.setOnClickListener(dismissListener);
        knowButton.setOnClickListener(dismissListener);

        // Also covers the case where setData ran earlier and could not build the adapter then.
        updateAdapter();

        return rootLayout;
    }

    /**
     * Reads the dialog's coupons field on every call, so a null list simply shows as zero rows.
     */
    private class CouponAdapter extends RecyclerView.Adapter<CouponViewHolder> {

        private CouponViewHolder createItemView(ViewGroup parent) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pay_coupon_item, parent, false);
            return new CouponViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CouponViewHolder holder, int position) {
            // Only reached for positions below getItemCount, so coupons is non-null here.
            holder.bind(coupons.get(position));
        }

        @Override
        public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent);
        }

        @Override
        public int getItemCount() {
            return coupons == null ? 0 : coupons.size();
        }
    }

    /**
     * Keeps the coupon it was last bound to, so a click on a recycled row reports the coupon it
     * shows now.
     */
    private class CouponViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemLayout;
        private TextView priceView;
        private TextView titleView;
        private TextView contentView;
        private ImageView checkView;
        private PayOrder.PayCoupon coupon;

        public CouponViewHolder(View itemView) {
            super(itemView);

            itemLayout = (LinearLayout) itemView;
            priceView = (TextView) itemLayout.findViewById(R.id.dialog_pay_item_price);
            titleView = (TextView) itemLayout.findViewById(R.id.dialog_pay_item_title);
            contentView = (TextView) itemLayout.findViewById(R.id.dialog_pay_item_content);
            checkView = (ImageView) itemLayout.findViewById(R.id.dialog_pay_item_check);

            itemLayout.setOnClickListener(itemClickListener);
        }

        /**
         * Example: if selectedCoupon is the object at position 2, only that row gets the checked
         * drawable. Every other row is explicitly reset to the default one, because a recycled
         * holder would otherwise keep its old background.
         */
        public void bind(PayOrder.PayCoupon c) {
            this.coupon = c;
            priceView.setText(coupon.price_title);
            titleView.setText(coupon.name);
            contentView.setText(coupon.time);

            if (coupon == selectedCoupon) {
                checkView.setBackgroundResource(R.drawable.ssdk_oks_classic_check_checked);
            } else {
                checkView.setBackgroundResource(R.drawable.ssdk_oks_classic_check_default);
            }

        }

        /**
         * Field initialisers run before the constructor body, so this listener already exists when
         * the constructor registers it.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order: record the selection, redraw so the check moves, notify the listener,
                // then dismiss. The write goes through outerDialog() to the dialog's field, which
                // bind reads.
                outerDialog().selectedCoupon = coupon;
                adapter.notifyDataSetChanged();
                if (selectListener != null) {
                    // selectedCoupon is the outer field just set, so the listener receives the
                    // tapped coupon.
                    selectListener.onCouponSelected(selectedCoupon);
                }
                dismiss();
            }
        };

        final CouponDialog outerDialog() {
            return CouponDialog.this;
        }

    }

    public interface CouponSelectListener {
        void onCouponSelected(PayOrder.PayCoupon coupon);
    }

}
