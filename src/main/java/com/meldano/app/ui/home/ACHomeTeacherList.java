/*
 * Hosts one list fragment, chosen by the "type" extra, inside a FrameLayout built in code: "1.9"
 * uses TeacherListFragment, "2" uses TeacherListFragment2, and any other value, including a
 * missing one, uses FGLayerOrganization. All three receive the direction extra; only
 * FGLayerOrganization also receives type and province.
 */
package com.meldano.app.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.meldano.app.R;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.app.utils.LocationPermissionUtils;

/**
 * 老师列表
 *
 */
public class ACHomeTeacherList extends BaseFragmentActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the superclass handles it, every activity result is forwarded with its request
        // code to LocationPermissionUtils, along with the argument "1".
        LocationPermissionUtils.INSTANCE.onPermissionResult("1", this, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout parentView = new FrameLayout(this);
        // The container id is set before any fragment is added, because each transaction targets
        // R.id.root_container.
        parentView.setId(R.id.root_container);
        setContentView(parentView);
        String type = getIntent().getStringExtra("type");
        String direction = getIntent().getStringExtra("direction");
        String province = getIntent().getStringExtra("province");
        // TextUtils.equals accepts null, so a missing type falls through to the last branch
        // instead of throwing.
        if (TextUtils.equals(type, "1.9")) {
            Fragment fragment = new TeacherListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("direction", direction);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container, fragment)
                    .commit();
        } else if (TextUtils.equals(type, "2")) {
            Fragment fragment = new TeacherListFragment2();
            Bundle bundle = new Bundle();
            bundle.putString("direction", direction);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container, fragment)
                    .commit();
        } else {
            Fragment fragment = new FGLayerOrganization();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putString("direction", direction);
            bundle.putString("province", province);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container, fragment)
                    .commit();
        }
    }
}
