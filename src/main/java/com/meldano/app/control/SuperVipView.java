/*
 * Shows a tappable member banner only when its Member has is_display equal to "1"; otherwise it
 * stays hidden, and it starts hidden. Data comes either as a Member object or as title, url and
 * is_display strings. Each path stores the member, sets the text and rechecks visibility. A tap
 * runs the optional listener first and then opens the member's url in a web view.
 */
package com.meldano.app.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.ReferenceData.Member;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.evvelio.recycler.Action;

/**
 * Description: 推荐会员标签
 *
 */
public class SuperVipView extends LinearLayout implements View.OnClickListener{

    private Context context;

    private TextView titleView;

    private Member member;

    private Action listener;


    public SuperVipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.control_vip_view, this);
        titleView = view.findViewById(R.id.control_vip_view_txt);
        titleView.setOnClickListener(this);
        this.setVisibility(GONE);
    }

    /**
     * Any is_display other than "1", or no member at all, hides the whole view.
     */
    private void updateVisibility() {
        if (member != null && "1".equals(member.is_display)){
            this.setVisibility(VISIBLE);
        }else {
            this.setVisibility(GONE);
        }
    }

    public void setVipDataWithListener(Member member, Action listener) {
        setVipData(member);
        this.listener = listener;
    }

    public void setMemberData(String title, String url, String is_display) {
        // An empty url leaves the previous member, text and visibility unchanged.
        if (TextUtils.isEmpty(url)) return;
        this.member = new Member();
        this.member.title = title;
        this.member.url = url;
        this.member.is_display = is_display;
        titleView.setText(title);
        updateVisibility();
    }

    public void setMemberDataWithListener(String title, String url, String is_display, Action listener) {
        setMemberData(title, url, is_display);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.control_vip_view_txt){
            // Taps made before any member is set do nothing.
            if (member != null){

                if (listener != null) listener.onAction();

                DeepLinkRouter.openWebViewWithUrl(context, member.url, member.title);
            }
        }
    }


    /**
     * A null member keeps the previous one but still rechecks visibility.
     */
    public void setVipData(Member member) {
        if (member != null) {
            this.member = member;


            titleView.setText(member.title);
        }
        updateVisibility();
    }
}
