package com.meldano.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.home.AcyMemberExclusive;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 28: the school tab's member bar, which the server shows to non-members only. */
@RunWith(RobolectricTestRunner.class)
public class SchoolTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    /** The member bar of the school tab once its school list (with categories) has loaded. */
    private static View memberBar(String memberId) throws Exception {
        TestBackend.resetAppState();
        StartTest.signIn(memberId, "学员");
        ACMain main = Robolectric.buildActivity(ACMain.class, new Intent().putExtra("index", "tab_school")).setup().get();
        TestBackend.waitFor(() -> {
            RecyclerView categories = main.findViewById(R.id.recycler_view_c);
            return categories != null && categories.getAdapter().getItemCount() > 0;
        });
        return main.findViewById(R.id.supervipview);
    }

    @Test
    public void aNonMemberSeesTheMemberBarLeadingToTheMemberPageAndAMemberDoesNot() throws Exception {
        View bar = memberBar("1001");
        assertEquals(View.VISIBLE, bar.getVisibility());
        TextView title = bar.findViewById(R.id.control_vip_view_txt);
        assertEquals("开通会员，专享课程免费学", title.getText().toString());
        title.performClick();
        Application app = ApplicationProvider.getApplicationContext();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AcyMemberExclusive.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertEquals("1", started.getStringExtra("free_type"));

        // 3001 is a member (users.member_is_vip "1").
        assertEquals(View.GONE, memberBar("3001").getVisibility());
    }
}
