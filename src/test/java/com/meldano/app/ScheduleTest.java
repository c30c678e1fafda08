/*
 * Robolectric tests of the trip planner against a test backend that is started once per class and
 * shared through the static server. Before each test, the app state is reset, member 1001's trips
 * are removed from the server store, and that member is signed in. The splash screen then runs
 * until it starts its next screen, and calendar permissions are granted. Tests open the list,
 * editor, detail and school-search activities by building each started Intent with Robolectric,
 * then drive them through clicks and dialogs. They check both the drawn views and the server's
 * "trips" table. storedTripDetail leaves the list it opened in tripList so the delete test can
 * watch that same list empty.
 */
package com.meldano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldano.app.bean.Category;
import com.meldano.app.br.BRNetChanged;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.ui.ACSplash;
import com.meldano.app.ui.more.ACScheduleDetail;
import com.meldano.app.ui.more.ACScheduleEdit;
import com.meldano.app.ui.more.ACScheduleList;
import com.meldano.app.ui.more.ACScheduleSearch;
import com.meldano.app.utils.AppPreferences;
import com.meldano.backend.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Job 32, the exam-trip planner: adding a trip, its alarm, editing and deleting it, and the empty-content rule. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    /**
     * Started once in startBackend and kept for every test, so its store outlives each test and
     * must be cleaned in signedInAfterStartUp.
     */
    private static BackendServer server;
    private Application app;
    /**
     * Set only by storedTripDetail; the delete test reads it afterwards to see the list it came
     * from reload to zero rows.
     */
    private ListView tripList;

    @BeforeClass
    public static void startBackend() {
        server = TestBackend.start();
    }

    @Before
    public void signedInAfterStartUp() throws Exception {
        TestBackend.resetAppState();
        // Because the store persists across tests, leftover trips of member 1001 would break the
        // exact row and alarm counts (1, 2, 0) the tests expect.
        server.store().table("trips").asList().removeIf(t -> "1001".equals(t.getAsJsonObject().get("member_id").getAsString()));
        app = ApplicationProvider.getApplicationContext();
        AppPreferences.getInstance().setPrivacyAgreed();
        ChatTest.signIn("1001", "林小雨");
        // the start-up call stores the app's configuration (with the reminder choices)
        Robolectric.buildActivity(ACSplash.class).setup();
        // A started activity means the splash finished its start-up work, which the following
        // screens depend on.
        TestBackend.waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    private static JsonArray trips() {
        // Reads the member's trips straight from the server store, so checks don't depend on what
        // any screen shows.
        return server.store().where("trips", "member_id", "1001");
    }

    /** The trip list as the meldano://trip link opens it. */
    private ACScheduleList openList() {
        // setPackage limits resolution to this app; the assertion proves the manifest maps the
        // link to the list screen before it is built with that same Intent.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("meldano://trip/main")).setPackage(app.getPackageName());
        assertEquals(ACScheduleList.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        return Robolectric.buildActivity(ACScheduleList.class, link).setup().get();
    }

    private static int rows(ListView list) {
        // A ListView adapter's count includes header and footer views, so they are subtracted: 1
        // header plus 1 trip and no footer gives 2 - 1 - 0 = 1 row.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Saving is the right-hand button of the editor's title bar; it is used both for saves that
     * succeed and for the refused empty save.
     */
    private static void save(ACScheduleEdit edit) {
        ((TitleViewNormal) edit.findViewById(R.id.ac_schedule_edit_title)).getmRight().performClick();
    }

    /** Adds a trip from the list's menu for the 15th of this month next year; answers its date. */
    private String addTrip(ACScheduleList list, int month, String content) {
        ((Toolbar) list.findViewById(R.id.ac_toolbar)).getMenu().performIdentifierAction(1, 0);
        // Robolectric only records the started Intent, so the editor is built by hand from it
        // after checking its target.
        Intent toEdit = shadowOf(list).getNextStartedActivity();
        assertEquals(ACScheduleEdit.class.getName(), toEdit.getComponent().getClassName());
        ACScheduleEdit edit = Robolectric.buildActivity(ACScheduleEdit.class, toEdit).setup().get();

        View dateItem = edit.findViewById(R.id.ac_schedule_edit_2);
        // The date row gets its click listener only after the editor finishes setting up; clicking
        // earlier would open no picker.
        TestBackend.waitFor(dateItem::hasOnClickListeners);
        dateItem.performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Next year keeps both the trip and its day-before reminder after today, whatever the run
        // date.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // find walks the dialog's view tree for the DatePicker; month is the 0-based Calendar
        // value.
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(year, month, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work posted by the positive button so the chosen date is in the
        // editor before saving.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) edit.findViewById(R.id.ac_schedule_edit_edit)).setText(content);
        save(edit);
        TestBackend.waitFor(edit::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Calendar months are 0-based, so Calendar.FEBRUARY (1) with year 2031 gives "2031-02-15".
        return String.format("%d-%02d-15", year, month + 1);
    }

    @Test
    public void twoTripsAddedShowInTheListAndEachAlarmPostsItsOwnTripsNotification() {
        ACScheduleList list = openList();
        ListView trips = list.findViewById(R.id.fg_home_lv);
        String date = addTrip(list, Calendar.FEBRUARY, "中央音乐学院声乐初试");
        TestBackend.waitFor(() -> rows(trips) == 1);
        // The first trip row sits after any header views, so its adapter position is the header
        // count.
        View row = trips.getAdapter().getView(trips.getHeaderViewsCount(), null, trips);
        assertEquals(date, ((TextView) row.findViewById(R.id.ac_schedule_item_date)).getText().toString());
        // The test never sets a time, so "08:00" is the editor's default.
        assertEquals("08:00", ((TextView) row.findViewById(R.id.ac_schedule_item_time)).getText().toString());
        assertEquals("中央音乐学院声乐初试", ((TextView) row.findViewById(R.id.ac_schedule_item_title)).getText().toString());
        String date2 = addTrip(list, Calendar.MARCH, "中国美术学院速写考试");
        TestBackend.waitFor(() -> rows(trips) == 2);

        // each trip's default reminder, one day before: its own alarm reaches BRNetChanged, which posts its notification
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // One alarm per trip, since each trip gets the default reminder.
        assertEquals(2, alarms.getScheduledAlarms().size());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> titles = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            // Both alarms share one action, so trips are told apart only by the notification's
            // title and date.
            assertEquals("action_schedule_alarm_0", fired.getAction());
            // Clearing first makes the count of 1 belong to this alarm alone.
            notifications.cancelAll();
            // The saved PendingIntent's Intent is handed to the receiver directly, as the alarm
            // would deliver it.
            new BRNetChanged().onReceive(app, fired);
            assertEquals(1, shadowOf(notifications).size());
            Notification posted = shadowOf(notifications).getAllNotifications().get(0);
            String title = shadowOf(posted).getContentTitle().toString();
            titles.add(title);
            String day = shadowOf(posted).getContentText().toString();
            // The title's leading characters tell which added trip this is, and so which date its
            // text must show.
            assertEquals(title.startsWith("中央") ? date : date2, day);
            Calendar dayBefore = Calendar.getInstance();
            // Expected trigger is the 14th at 08:00 of the trip's month: "2031-02-15" gives year
            // 2031, month index 1, day 14, 08:00:00. Calendar.set leaves the current milliseconds,
            // hence the comparison in whole seconds.
            dayBefore.set(Integer.parseInt(day.substring(0, 4)), Integer.parseInt(day.substring(5, 7)) - 1, 14, 8, 0, 0);
            assertEquals(dayBefore.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
            Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
            assertEquals(ACScheduleDetail.class.getName(), opens.getComponent().getClassName());
            // The notification opens the detail screen with the trip id; the stored trip with that
            // id must carry this title as its content.
            assertEquals(title, server.store().findById("trips", "id", opens.getStringExtra("id")).get("content").getAsString());
        }
        // Two distinct titles prove each alarm posted its own trip rather than the same one twice.
        assertEquals(2, titles.size());
    }

    /** A stored trip opened from the list (left in tripList) in its detail screen. */
    private ACScheduleDetail storedTripDetail() {
        // Put straight into the store with a fixed id and an empty reminder, so no editor or alarm
        // is involved.
        JsonObject trip = new JsonObject();
        trip.addProperty("id", "880001");
        trip.addProperty("member_id", "1001");
        trip.addProperty("content", "北京电影学院表演复试");
        trip.addProperty("date", "2031-03-02");
        trip.addProperty("time", "09:30");
        trip.addProperty("remind", "");
        server.store().table("trips").add(trip);

        ACScheduleList list = openList();
        // Kept in the field so the delete test can check this list after the detail closes.
        ListView trips = tripList = list.findViewById(R.id.fg_home_lv);
        TestBackend.waitFor(() -> rows(trips) == 1);
        // The item's position is offset by the header count, like the first row in the add test.
        trips.performItemClick(null, trips.getHeaderViewsCount(), 0);
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        ACScheduleDetail detail = Robolectric.buildActivity(ACScheduleDetail.class, toDetail).setup().get();
        TextView title = detail.findViewById(R.id.ac_schedult_detail_title);
        // Waits for the detail to load the trip's content from the server before any test acts on
        // it.
        TestBackend.waitFor(() -> "北京电影学院表演复试".equals(title.getText().toString()));
        return detail;
    }

    @Test
    public void editingATripFromItsDetailChangesWhatTheDetailShows() {
        ACScheduleDetail detail = storedTripDetail();
        // A tap on the trip's drawn date and title opens the editor.
        View shown = detail.findViewById(R.id.ac_schedult_detail_title);
        assertTrue(shown.isShown());
        ((View) shown.getParent()).performClick();
        ACScheduleEdit edit = Robolectric.buildActivity(ACScheduleEdit.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        EditText content = edit.findViewById(R.id.ac_schedule_edit_edit);
        // The editor loads the stored trip asynchronously; editing before this would overwrite an
        // empty field.
        TestBackend.waitFor(() -> "北京电影学院表演复试".equals(content.getText().toString()));
        // The school row opens the school search; its drawn clear button empties the typed word.
        edit.findViewById(R.id.ac_schedule_edit_1).performClick();
        ACScheduleSearch search = Robolectric.buildActivity(ACScheduleSearch.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        EditText word = search.findViewById(R.id.fragment_search_box_searchText);
        word.setText("音乐");
        View clear = search.findViewById(R.id.fragment_search_box_delete);
        // The clear button is waited on until laid out with a nonzero size, so the click reaches a
        // drawn button.
        TestBackend.waitFor(() -> clear.isShown() && clear.getWidth() > 0 && clear.getHeight() > 0);
        clear.performClick();
        assertEquals("", word.getText().toString());
        content.setText("北京电影学院表演三试");
        save(edit);
        TestBackend.waitFor(edit::isFinishing);
        // Only one trip exists for this member, so index 0 is the edited one.
        assertEquals("北京电影学院表演三试", trips().get(0).getAsJsonObject().get("content").getAsString());
        TextView title = detail.findViewById(R.id.ac_schedult_detail_title);
        // The still-open detail must show the new content after the editor closes, without being
        // rebuilt.
        TestBackend.waitFor(() -> "北京电影学院表演三试".equals(title.getText().toString()));
        // Only the content changed, so the stored date stays.
        assertEquals("2031-03-02", ((TextView) detail.findViewById(R.id.ac_schedult_detail_date)).getText().toString());
        // the drawn back arrow closes the detail
        View back = detail.findViewById(R.id.ac_title_btn_back);
        TestBackend.tap(back);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void deletingATripFromItsDetailRemovesItFromTheList() {
        ACScheduleDetail detail = storedTripDetail();
        detail.findViewById(R.id.ac_title_btn_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, trips().size());
        // The list opened in storedTripDetail must reload and show no rows once the trip is gone.
        TestBackend.waitFor(() -> rows(tripList) == 0);
    }

    @Test
    public void savingATripWithNoContentIsRefused() {
        // Built with no Intent, the editor holds no trip and no content.
        ACScheduleEdit edit = Robolectric.buildActivity(ACScheduleEdit.class).setup().get();
        save(edit);
        // Runs posted main-looper work so the refusal toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("写下重要行程，以免耽误考试", ShadowToast.getTextOfLatestToast());
        // The editor stays open and nothing reaches the store when content is empty.
        assertFalse(edit.isFinishing());
        assertEquals(0, trips().size());
    }

    @Test
    public void aSchoolFoundAfterAnEarlierPickShowsItsOwnMajors() {
        ACScheduleList list = openList();
        ((Toolbar) list.findViewById(R.id.ac_toolbar)).getMenu().performIdentifierAction(1, 0);
        ACScheduleEdit edit = Robolectric.buildActivity(ACScheduleEdit.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The first pick, 中央音乐学院 > 声乐 > 北京考点, is saved back to the editor.
        edit.findViewById(R.id.ac_schedule_edit_1).performClick();
        Intent toSearch = shadowOf(edit).getNextStartedActivity();
        ACScheduleSearch search = Robolectric.buildActivity(ACScheduleSearch.class, toSearch).setup().get();
        pick(search, R.id.ac_search_listview1, "中央音乐学院");
        pick(search, R.id.ac_search_listview2, "声乐");
        pick(search, R.id.ac_search_listview3, "北京考点");
        ((TitleViewNormal) search.findViewById(R.id.ac_search_title)).getmRight().performClick();
        assertTrue(search.isFinishing());
        // Hands the search's result Intent back to the editor, as the system would on return.
        shadowOf(edit).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());

        // Opened again, the picker starts at that pick; a school then found by search shows its own majors.
        edit.findViewById(R.id.ac_schedule_edit_1).performClick();
        ACScheduleSearch again = Robolectric.buildActivity(ACScheduleSearch.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        TextView path = again.findViewById(R.id.ac_search_list_navigation);
        // The reopened search shows the earlier three-level pick as its navigation path.
        TestBackend.waitFor(() -> "中央音乐学院 > 声乐 > 北京考点".equals(path.getText().toString()));
        ((EditText) again.findViewById(R.id.fragment_search_box_searchText)).setText("美术");
        pick(again, R.id.ac_search_listview1, "中央美术学院");
        ListView majors = again.findViewById(R.id.ac_search_listview2);
        // Waits until the second list is drawn and holds the new school's majors, not the earlier
        // school's.
        TestBackend.waitFor(() -> majors.isShown() && names(majors).contains("造型艺术"));
        assertEquals("中央美术学院", path.getText().toString());
        // Exact order matters: the list must hold only this school's two majors.
        assertEquals(List.of("造型艺术", "设计"), names(majors));
        assertTrue(again.findViewById(R.id.ac_search_listview1).isShown());
        // Picking a new school hides the third level left from the earlier pick.
        assertFalse(again.findViewById(R.id.ac_search_listview3).isShown());
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        // Every adapter item is cast to Category; the index of a name here is used directly as an
        // item position in pick, which holds only while the list has no header views.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((Category) list.getAdapter().getItem(i)).name);
        return out;
    }

    /** Taps the row named name once the list shows it. */
    private static void pick(Activity screen, int listId, String name) {
        ListView list = screen.findViewById(listId);
        // The list fills asynchronously, so the row is clicked only once it is shown with that
        // name.
        TestBackend.waitFor(() -> list.isShown() && names(list).contains(name));
        list.performItemClick(null, names(list).indexOf(name), 0);
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(View view, Class<T> type) {
        // Depth-first search in child order: the first match found is returned, or null when the
        // tree holds none.
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
