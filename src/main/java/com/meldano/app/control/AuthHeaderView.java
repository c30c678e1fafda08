/*
 * Shows one teacher member as a header: the avatar, the name and a single district/direction tag,
 * with the description and the other two tags hidden. setData stores the member and fills the
 * views. A click on the root view opens AcyPersonal with the member's id, and does nothing until a
 * member has been set.
 */
package com.meldano.app.control;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.TeacherInfo;
import com.meldano.app.ui.personal.AcyPersonal;
import com.meldano.app.utils.ImageUtils.ImageLoaderHelper;

public class AuthHeaderView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private ImageView avatarView;
    private TextView nameView;
    private TextView descView;
    private TextView tagOneView;
    private TextView tagTwoView;
    private TextView tagThreeView;
    private TeacherInfo.Member member;

    public AuthHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout and wires the root click before any data arrives.
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
        inflateViews();
    }

    private void inflateViews() {
        // Because this view is passed as the root, the layout's children become children of this
        // view.
        View view = LayoutInflater.from(context).inflate(R.layout.ac_home_auth_header, this);
        avatarView = (ImageView) view.findViewById(R.id.ac_home_auth_icon);
        nameView = (TextView) view.findViewById(R.id.ac_home_auth_name);
        descView = (TextView) view.findViewById(R.id.ac_home_auth_desc);
        tagOneView = (TextView) view.findViewById(R.id.ac_home_auth_one);
        tagTwoView = (TextView) view.findViewById(R.id.ac_home_auth_two);
        tagThreeView = (TextView) view.findViewById(R.id.ac_home_auth_three);
        view.findViewById(R.id.ac_home_auth_root).setOnClickListener(this);
    }

    private void bindData() {
        // A null member leaves whatever the views already show.
        if (member == null) {
            return;
        }
        ImageLoaderHelper.displayUserAvatar(member.avatar, avatarView);
        nameView.setText(member.name);
        descView.setVisibility(GONE);

        // 清除第一个标签的图标
        tagOneView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tagOneView.setText(member.district + "/" + member.direction);
        tagOneView.setTextColor(getResources().getColor(R.color.a444444));

        tagTwoView.setVisibility(GONE);
        tagThreeView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_home_auth_root: {
                // Clicks before setData, or after setData(null), are ignored.
                if (member == null) {
                    break;
                }
                Intent intent = new Intent(context, AcyPersonal.class);
                // The member id is passed under the extra key "id".
                intent.putExtra("id",member.id);
                context.startActivity(intent);
            }
            break;
        }
    }

    public void setData(TeacherInfo.Member member) {
        // The member is kept for the click handler as well as bound right away, so a later click
        // uses the latest member.
        this.member = member;
        bindData();
    }

}
