/*
 * Robolectric tests for orders: booking a teacher's service and cancelling it, the order list's
 * rows and actions, paying with Alipay and WeChat, reviewing finished orders and courses, shop
 * orders, group-buy courses and course enrolments. Before each test the app state is reset and
 * student 1001 signed in; the class-wide BackendServer is seeded and read back (orderInState
 * copies order 8181 in another state, server.on swaps a handler and TestBackend.restore puts the
 * registered one back). Screens are reached through links or built from the Intent the previous
 * screen started, with waitForStart checking its class. Rows and popups are found by walking view
 * trees with find, and shown() lays a whole screen out on a tall window before collecting its
 * visible texts.
 */
package com.meldano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.evvelio.alibx.MultiTypeAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldano.app.bean.Order;
import com.meldano.app.cldownload.SveDownload;
import com.meldano.app.ui.course.AcyCourse;
import com.meldano.app.ui.home.ACHomeCourseComplete;
import com.meldano.app.ui.home.ACHomeArticleDetail;
import com.meldano.app.ui.home.ACWebview;
import com.meldano.app.ui.order.ACAddEvaluate;
import com.meldano.app.ui.order.ACEvaluateList;
import com.meldano.app.ui.order.ACOrderList;
import com.meldano.app.ui.order.ACPay;
import com.meldano.app.ui.order.AcOrderDetail;
import com.meldano.app.ui.order.AcOrderTuangouDe;
import com.meldano.app.ui.order.AcShopDes;
import com.meldano.app.ui.order.FmOrderList;
import com.meldano.app.ui.organ.AcTuanGouDesc;
import com.meldano.app.ui.personal.AcyPersonal;
import com.meldano.app.ui.personal.AcyServiceList;
import com.meldano.app.wxapi.WXPayEntryActivity;
import com.meldano.backend.ApiException;
import com.meldano.backend.BackendServer;
import com.meldano.backend.CourseHandlers;
import com.meldano.backend.OrderHandlers;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Jobs 14-18: booking a service, the order list, paying (unpaid; a WeChat paid result), reviewing a finished order, group-buy. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough for the order list to lay out every row
public class OrderTest {
    /**
     * Shared by every test; orders and handlers are changed through it and restored where other
     * tests rely on them.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = TestBackend.start();
    }

    @Before
    public void signedInStudent() throws Exception {
        TestBackend.resetAppState();
        StartTest.signIn("1001", "林小雨");
    }

    private static Intent nextStarted() {
        // Takes the next Intent from the application's started queue, or null when none is left;
        // each call consumes one.
        Application app = ApplicationProvider.getApplicationContext();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Polls until some screen is started and then checks its class; on timeout the AssertionError
     * is rethrown naming the screen and the latest toast, so a failure shows what the app last
     * reported.
     */
    private static Intent waitForStart(Class<?> screen) {
        Intent[] started = new Intent[1];
        try {
            TestBackend.waitFor(() -> (started[0] = nextStarted()) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no " + screen.getSimpleName() + "; last toast: " + ShadowToast.getTextOfLatestToast(), e);
        }
        // Only the first Intent started after the call is checked, so an earlier unrelated start
        // makes this fail rather than be skipped.
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** The course-order tab's list of ACOrderList. */
    private static RecyclerView courseOrders(FragmentActivity list) {
        // The list's pages are FmOrderList fragments told apart by their "tab" argument; tab 0
        // holds course orders.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof FmOrderList && f.getArguments().getInt("tab") == 0) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no course-order tab");
    }

    /** The row of the order with this id once the list holds it (laid out, so its views exist). */
    private static View orderRow(FragmentActivity list, String id) {
        RecyclerView rv = courseOrders(list);
        int[] at = {-1};
        // The wait ends at the first adapter item that is a CourseOrderEntity with this id; items
        // of other types are passed over.
        TestBackend.waitFor(() -> {
            MultiTypeAdapter<?> adapter = (MultiTypeAdapter<?>) rv.getAdapter();
            for (int i = 0; i < adapter.items().size(); i++) {
                Object item = adapter.items().get(i);
                if (item instanceof FmOrderList.CourseOrderEntity && id.equals(((FmOrderList.CourseOrderEntity) item).getId())) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Scrolling to the item makes the RecyclerView bind a holder for it; until then
        // findViewHolderForAdapterPosition returns null, hence the second wait.
        rv.scrollToPosition(at[0]);
        TestBackend.waitFor(() -> rv.findViewHolderForAdapterPosition(at[0]) != null);
        return rv.findViewHolderForAdapterPosition(at[0]).itemView;
    }

    /**
     * A view of the latest shown popup window. BasePopup wraps the popup's own window root, a root
     * namespace that findViewById does not enter, so the search walks the children itself.
     */
    private static View shownPopupView(int id) {
        View[] found = new View[1];
        TestBackend.waitFor(() -> {
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            String[] names = windows.getViewRootNames();
            // Window roots are searched from the last name back to the first, and the search stops
            // at the first root holding a view with this id.
            for (int i = names.length - 1; i >= 0 && found[0] == null; i--) found[0] = find(windows.getRootView(names[i]), v -> v.getId() == id);
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Pre-order depth-first walk: the view itself, then each child in order; returns the first
     * match or null. A predicate that records views and returns false turns it into a visit of the
     * whole tree.
     */
    private static View find(View v, Predicate<View> match) {
        if (match.test(v)) return v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), match);
            if (hit != null) return hit;
        }
        return null;
    }

    /** The resource of the image an ImageView draws, if it is shown with a size. */
    private static int drawnImage(ImageView image) {
        // The image must be shown with a width; the shadow of its drawable then gives the resource
        // id it was created from.
        assertTrue(image.isShown() && image.getWidth() > 0);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static Predicate<View> text(String text) {
        return v -> v instanceof TextView && text.equals(((TextView) v).getText().toString());
    }

    /** The student's order of a group-buy course on the stand-in, or null. */
    private static JsonObject groupOrder(String groupId) {
        // Returns the order of student 1001 in this group, or null when that student has none.
        for (JsonElement e : server.store().where("orders", "group_id", groupId)) {
            if ("1001".equals(e.getAsJsonObject().get("student_id").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** Buys a group-buy course (none of its orders left) from meldano://user/groupCourse: its detail, then the confirm sheet's pay button. */
    private static void buyGroupCourse(String groupId, String name) throws Exception {
        openGroupPaySheet(groupId, name).performClick();
    }

    /** Opens the confirm sheet of a group-buy course (none of its orders left); answers its pay button once loaded. */
    private static TextView openGroupPaySheet(String groupId, String name) throws Exception {
        // Removing the student's earlier order of this group lets the course be bought again by
        // whichever test runs next.
        server.store().table("orders").asList().remove(groupOrder(groupId));
        View courses = TestBackend.openLink("meldano://user/groupCourse").findViewById(R.id.recyclerView);
        View[] title = new View[1];
        // The course row is found by its title text, and its own buy button is clicked through
        // findContainingItemView.
        TestBackend.waitFor(() -> (title[0] = find(courses, text(name))) != null);
        ((RecyclerView) courses).findContainingItemView(title[0]).findViewById(R.id.btn_buy).performClick();
        Activity detail = Robolectric.buildActivity(AcTuanGouDesc.class, waitForStart(AcTuanGouDesc.class)).setup().get();
        View buy = detail.findViewById(R.id.btn_buy);
        // The detail's buy button is clicked only once it has a click listener, which it gets
        // after the detail loads.
        TestBackend.waitFor(buy::hasOnClickListeners);
        buy.performClick();
        // The confirm sheet is a popup window, so its pay button is found through the window roots
        // and returned once it reads 确认支付.
        TextView pay = (TextView) shownPopupView(R.id.btn_primary);
        TestBackend.waitFor(() -> "确认支付".equals(pay.getText().toString()));
        return pay;
    }

    private static JsonObject serverOrder(String id) {
        // Looks the order up by id in the server's orders table; a missing id fails the test.
        for (JsonElement e : server.store().table("orders")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no order " + id);
    }

    /** A new order of the signed-in student on the stand-in: a copy of seeded order 8181 in another state. */
    private static String orderInState(String stateCode) {
        // The copy keeps order 8181's other fields, teacher included; evaluate_id is cleared so
        // the copy starts without a review.
        JsonObject copy = serverOrder("8181").deepCopy();
        String id = String.valueOf(server.store().nextId());
        copy.addProperty("id", id);
        copy.addProperty("state_code", stateCode);
        copy.addProperty("evaluate_id", "");
        server.store().table("orders").add(copy);
        return id;
    }

    /**
     * Opens a service of teacher 2001 as a user does: the profile's 预约, then the service's row in
     * the list; answers its page once its sections are drawn.
     */
    private static Activity openService(String name) throws Exception {
        Activity profile = TestBackend.openLink("meldano://member?id=2001");
        // The link to member 2001 must open the teacher's personal page.
        assertTrue(profile instanceof AcyPersonal);
        TextView book = profile.findViewById(R.id.btn_bottom);
        TestBackend.waitFor(() -> book.isShown() && "预约".equals(book.getText().toString()));
        book.performClick();
        Activity list = TestBackend.build(waitForStart(AcyServiceList.class));
        ViewGroup rows = list.findViewById(R.id.recycler_view);
        View[] row = new View[1];
        TestBackend.waitFor(() -> {
            // Every drawn row is checked, and the last one holding the service name is taken.
            for (View r : TestBackend.drawnRows(rows)) if (find(r, text(name)) != null) row[0] = r;
            return row[0] != null;
        });
        row[0].performClick();
        Activity service = TestBackend.build(waitForStart(ACHomeArticleDetail.class));
        ViewGroup sections = service.findViewById(R.id.ac_home_detail_content_root);
        // The service page counts as ready once its first section is laid out with a height.
        TestBackend.waitFor(() -> sections.getChildCount() > 0 && sections.getChildAt(0).getHeight() > 0);
        return service;
    }

    /**
     * Books service 4001 (no apply page: its buy button stays hidden) from its page through the
     * booking form that 报名 opens; answers the order detail screen it starts.
     */
    private static Intent bookService() throws Exception {
        Activity service = openService("声乐一对一辅导");
        // Service 4001 has no apply page, so its buy button and detail image stay hidden and 报名 is
        // the way to book it.
        assertFalse(service.findViewById(R.id.fg_home_detail_buy).isShown());
        assertFalse(service.findViewById(R.id.ac_home_detail_image).isShown());
        TextView apply = service.findViewById(R.id.fg_home_detail_chat_name);
        assertTrue(apply.isShown() && apply.getHeight() > 0);
        assertEquals("报名", apply.getText().toString());
        apply.performClick();
        Intent form = waitForStart(ACHomeCourseComplete.class);

        Activity complete = Robolectric.buildActivity(ACHomeCourseComplete.class, form).setup().get();
        assertEquals("声乐一对一辅导", ((TextView) complete.findViewById(R.id.ac_home_course_complete_title)).getText().toString());
        // The add button raises the count; the saved order is expected with number 2 and price
        // 600, that is two at 300 per hour.
        complete.findViewById(R.id.ac_home_course_complete_add).performClick();
        complete.findViewById(R.id.ac_home_course_complete_date_big).performClick();
        // Picking the date raises a notice dialog, which is accepted with its positive button and
        // the looper idled before submitting.
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView submit = complete.findViewById(R.id.ac_home_course_complete_submit);
        shown(complete); // lays the screen out
        assertTrue(submit.isShown() && submit.getHeight() > 0 && "提交".contentEquals(submit.getText()));
        submit.performClick();

        // Submitting starts the order detail and finishes the booking form.
        Intent detail = waitForStart(AcOrderDetail.class);
        assertTrue(complete.isFinishing());
        return detail;
    }

    @Test
    public void aBookedServiceIsAnUnpaidOrderInTheListAndCanBeCancelled() throws Exception {
        Intent detailIntent = bookService();
        // The order detail receives the booked Order as the Serializable "data" extra; its id ties
        // the screen to the server row.
        String id = ((Order) detailIntent.getSerializableExtra("data")).id;
        JsonObject booked = serverOrder(id);
        // A new booking is stored with state_code "1", which the list shows as 待付款 with a 立即支付
        // action.
        assertEquals("1", booked.get("state_code").getAsString());
        assertEquals("2", booked.get("number").getAsString());
        assertEquals("600", booked.get("price").getAsString());

        // the order detail the booking opens shows the booked service
        Activity detail = Robolectric.buildActivity(AcOrderDetail.class, detailIntent).setup().get();
        View course = detail.findViewById(R.id.ac_order_detail_course);
        TextView service = course.findViewById(R.id.ac_order_detail_course_aa);
        assertTrue(service.isShown());
        assertEquals("声乐一对一辅导", service.getText().toString());
        assertEquals("300元/课时", ((TextView) course.findViewById(R.id.ac_order_detail_course_bb)).getText().toString());
        assertEquals("2个", ((TextView) course.findViewById(R.id.ac_order_detail_course_dd)).getText().toString());

        FragmentActivity list = (FragmentActivity) TestBackend.openLink("meldano://subscribe/main");
        assertTrue(list instanceof ACOrderList);
        View row = orderRow(list, id);
        // The row's status and action texts are read from the same laid-out row that is later used
        // for cancelling.
        assertEquals("待付款", ((TextView) row.findViewById(R.id.ctv_all)).getText().toString());
        assertEquals("立即支付", ((TextView) row.findViewById(R.id.ctv_eva)).getText().toString());

        TextView cancel = row.findViewById(R.id.ctv_cancel);
        assertTrue(cancel.isShown());
        assertEquals("取消订单", cancel.getText().toString());
        cancel.performClick();
        // The question is drawn above the popup's two buttons, each with its word.
        TextView question = (TextView) TestBackend.popupView(R.id.tv_content);
        // The three popup views are fetched before the wait on confirm's height, so all of them
        // are laid out when their positions are compared.
        TextView keep = (TextView) TestBackend.popupView(R.id.tv_cancel), confirm = (TextView) TestBackend.popupView(R.id.tv_confirm);
        TestBackend.waitFor(() -> confirm.getHeight() > 0);
        assertEquals("是否确认取消? ", question.getText().toString());
        // The question's bottom edge must be at or above both buttons' tops.
        assertTrue(question.getBottom() <= keep.getTop() && question.getBottom() <= confirm.getTop());
        assertEquals("取消", keep.getText().toString());
        assertTrue(keep.getHeight() > 0 && confirm.getHeight() > 0 && "确定".contentEquals(confirm.getText()));
        confirm.performClick();
        TestBackend.waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        // Cancelling sets state_code "10" on the server.
        assertEquals("10", serverOrder(id).get("state_code").getAsString());
        // the cancelled state as a freshly opened list shows it from the server
        View cancelled = orderRow((FragmentActivity) TestBackend.openLink("meldano://subscribe/main"), id);
        // A freshly opened list must show the cancelled order as 已取消 from the server's state.
        assertEquals("已取消", ((TextView) cancelled.findViewById(R.id.ctv_all)).getText().toString());
    }

    @Test
    public void aBookingWithoutAPickedPlaceSendsNoPlace() throws Exception {
        String id = ((Order) bookService().getSerializableExtra("data")).id;
        // With no place picked the booking sends site as an empty string.
        assertEquals("", serverOrder(id).get("site").getAsString());
    }

    @Test
    public void aServiceWithAnApplyPageDrawsItsImageAndItsBuyButtonOpensTheBookingForm() throws Exception {
        Activity service = openService("视唱练耳小班课");
        // The first child of the image root is the service's image, which must be drawn with a
        // size.
        ImageView image = (ImageView) ((ViewGroup) service.findViewById(R.id.fg_home_item_image_root)).getChildAt(0);
        TestBackend.waitFor(() -> image.getDrawable() != null);
        assertTrue(image.isShown() && image.getWidth() > 0 && image.getHeight() > 0);

        TextView buy = service.findViewById(R.id.fg_home_detail_buy);
        assertTrue(buy.isShown() && buy.getWidth() > 0 && buy.getHeight() > 0);
        assertEquals("购买", buy.getText().toString());
        buy.performClick();
        Activity form = Robolectric.buildActivity(ACHomeCourseComplete.class, waitForStart(ACHomeCourseComplete.class)).setup().get();
        assertEquals("视唱练耳小班课", ((TextView) form.findViewById(R.id.ac_home_course_complete_title)).getText().toString());

        service.findViewById(R.id.fg_home_detail_chat_name).performClick();
        // The apply button opens ACWebview on the apply page of service 4004, served as a file
        // from the backend's base URL.
        assertEquals(server.baseUrl() + "files/apply-4004.html", waitForStart(ACWebview.class).getStringExtra("url"));
    }

    @Test
    public void payingAnOrderEndsUnpaidAndTheOrderStaysUnpaid() throws Exception {
        String id = orderInState("1");
        FragmentActivity list = (FragmentActivity) TestBackend.openLink("meldano://subscribe/main");
        // For an unpaid order the ctv_eva action opens ACPay with that order as the "order" extra.
        orderRow(list, id).findViewById(R.id.ctv_eva).performClick();
        Intent payIntent = waitForStart(ACPay.class);
        assertEquals(id, ((Order) payIntent.getSerializableExtra("order")).id);

        Activity pay = Robolectric.buildActivity(ACPay.class, payIntent).setup().get();
        // Alipay is the method offered for bookings. The served Alipay SDK has no Alipay app or
        // gateway here and answers a not-paid status, which the screen shows; it stays open.
        pay.findViewById(R.id.ac_pay_commit).performClick();
        // The failed payment shows 支付失败 and keeps the pay screen open, while the order stays at
        // state_code "1".
        TestBackend.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertEquals("1", serverOrder(id).get("state_code").getAsString());
        JsonObject attempt = null;
        // The last pay attempt recorded for this order is kept; it must exist with state "unpaid".
        for (JsonElement e : server.store().table("pay_attempts")) {
            if (id.equals(e.getAsJsonObject().get("order_id").getAsString())) attempt = e.getAsJsonObject();
        }
        assertNotNull(attempt);
        assertEquals("unpaid", attempt.get("state").getAsString());
    }

    @Test
    public void aReviewOfAFinishedOrderShowsInTheTeachersListWithItsScore() throws Exception {
        // An order in state_code "3" shows 评价老师 as its action, which opens the review form.
        String id = orderInState("3");
        FragmentActivity list = (FragmentActivity) TestBackend.openLink("meldano://subscribe/main");
        TextView action = orderRow(list, id).findViewById(R.id.ctv_eva);
        assertEquals("评价老师", action.getText().toString());
        action.performClick();

        Activity review = Robolectric.buildActivity(ACAddEvaluate.class, waitForStart(ACAddEvaluate.class)).setup().get();
        ((RatingBar) review.findViewById(R.id.ac_order_evaluate_rate)).setRating(4);
        ((EditText) review.findViewById(R.id.ac_order_evaluate_et)).setText("发声讲得很清楚");
        TextView submit = review.findViewById(R.id.ac_order_evaluate_submit);
        // shown() lays the form out so the submit button has a height.
        shown(review); // lays the screen out
        assertTrue(submit.isShown() && submit.getHeight() > 0 && "提交".contentEquals(submit.getText()));
        submit.performClick();
        TestBackend.waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful review shows 评价成功 and finishes the form.
        assertTrue(review.isFinishing());

        // The review's broadcast refreshes the list, whose row now leads to the teacher's reviews.
        TestBackend.waitFor(() -> "查看评价".equals(((TextView) orderRow(list, id).findViewById(R.id.ctv_eva)).getText().toString()));
        // The row is looked up again on each use because the refreshed list rebinds its rows, so a
        // view fetched earlier may no longer show the order.
        orderRow(list, id).findViewById(R.id.ctv_eva).performClick();
        Intent reviews = waitForStart(ACEvaluateList.class);
        // The reviews screen is opened for teacher 2001, the teacher of the order copied from
        // 8181.
        assertEquals("2001", reviews.getStringExtra("id"));

        Activity screen = Robolectric.buildActivity(ACEvaluateList.class, reviews).setup().get();
        // The new review is listed with the reviewer's name next to it.
        TestBackend.waitFor(() -> shown(screen).contains("发声讲得很清楚"));
        assertTrue(shown(screen).contains("林小雨"));
        // the filters: 差评 lists the low scores only, 好评 the high ones again
        screen.findViewById(R.id.ac_evaluate_list_header_bad).performClick();
        // 差评 hides the new 4-star review and lists the low-scored seeded reviews instead.
        TestBackend.waitFor(() -> !shown(screen).contains("发声讲得很清楚"));
        assertTrue(shown(screen).containsAll(List.of("临时调课没有提前通知", "上课迟到了二十分钟")));
        // 好评 shows the new review again and hides the low-scored ones.
        screen.findViewById(R.id.ac_evaluate_list_header_good).performClick();
        TestBackend.waitFor(() -> shown(screen).contains("发声讲得很清楚"));
        assertFalse(shown(screen).contains("临时调课没有提前通知"));
    }

    @Test
    public void aHalfStarReviewShowsInTheTeachersList() throws Exception {
        String id = orderInState("3");
        FragmentActivity list = (FragmentActivity) TestBackend.openLink("meldano://subscribe/main");
        orderRow(list, id).findViewById(R.id.ctv_eva).performClick();
        Activity review = Robolectric.buildActivity(ACAddEvaluate.class, waitForStart(ACAddEvaluate.class)).setup().get();
        ((RatingBar) review.findViewById(R.id.ac_order_evaluate_rate)).setRating(4.5f);
        ((EditText) review.findViewById(R.id.ac_order_evaluate_et)).setText("高音部分还要再练");
        review.findViewById(R.id.ac_order_evaluate_submit).performClick();
        TestBackend.waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));

        TestBackend.waitFor(() -> "查看评价".equals(((TextView) orderRow(list, id).findViewById(R.id.ctv_eva)).getText().toString()));
        orderRow(list, id).findViewById(R.id.ctv_eva).performClick();
        Activity screen = Robolectric.buildActivity(ACEvaluateList.class, waitForStart(ACEvaluateList.class)).setup().get();
        TestBackend.waitFor(() -> shown(screen).contains("高音部分还要再练"));
        View row = find(screen.getWindow().getDecorView(), text("高音部分还要再练"));
        // The rating bar sits in the same parent as the review text and must keep the half star
        // exactly: 4.5 with no tolerance.
        RatingBar stars = ((View) row.getParent()).findViewById(R.id.ac_evaluate_list_item_rate);
        assertEquals(4.5f, stars.getRating(), 0f);
    }

    @Test
    public void aCourseReviewKeepsItsTeacherAndTextWhenTheScreenTurns() throws Exception {
        // 我的课程 binds the download service, which Robolectric needs handed over.
        Application app = ApplicationProvider.getApplicationContext();
        // The service's binder is registered for SveDownload's component so bindService hands it
        // to the course screen.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SveDownload.class),
                Robolectric.buildService(SveDownload.class).create().get().onBind(null));
        Activity courses = Robolectric.buildActivity(AcyCourse.class).setup().get();
        View root = courses.findViewById(R.id.view_pager);
        TestBackend.waitFor(() -> find(root, text("素描基础入门")) != null);
        // The first 评价 button inside the pager belongs to the course whose title was waited for.
        TextView evaluate = root.findViewById(R.id.course_holder_evaluate);
        assertEquals("评价", evaluate.getText().toString());
        evaluate.performClick();
        // The controller is kept so the screen can be turned with configurationChange.
        ActivityController<ACAddEvaluate> review = Robolectric.buildActivity(ACAddEvaluate.class, waitForStart(ACAddEvaluate.class)).setup();
        ((EditText) review.get().findViewById(R.id.ac_order_evaluate_et)).setText("线条讲得很细");
        Configuration turned = new Configuration(review.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange may give a new activity instance, so review.get() is read afresh for
        // every check that follows.
        review.configurationChange(turned);

        assertFalse(review.get().isFinishing());
        // The teacher section must still show the course title, and the typed text must survive
        // the turn.
        assertNotNull(find(review.get().findViewById(R.id.ac_order_evaluate_teacher), text("素描基础入门")));
        assertEquals("线条讲得很细", ((EditText) review.get().findViewById(R.id.ac_order_evaluate_et)).getText().toString());
        review.get().findViewById(R.id.ac_order_evaluate_submit).performClick();
        TestBackend.waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(review.get().isFinishing());
        review.pause().stop().destroy(); // as the system ends a finished screen
    }

    /** The texts a screen shows, laid out on a tall window. */
    private static List<String> shown(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // The decor view is measured at exactly 1080 by 6000 and laid out there, so rows below a
        // normal screen height are laid out and count as shown.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        List<String> out = new ArrayList<>();
        // find is used as a visitor: the predicate records each shown TextView's text and returns
        // false, so the walk covers the whole tree.
        find(root, v -> {
            if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
            return false;
        });
        return out;
    }

    @Test
    public void aShopOrdersDetailShowsItsItemCountNumberAndTime() throws Exception {
        FragmentActivity list = (FragmentActivity) TestBackend.openLink("meldano://subscribe/main");
        RecyclerView shop = null;
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // Tab 1 of the order list holds the shop orders.
            if (f instanceof FmOrderList && f.getArguments().getInt("tab") == 1) shop = f.getView().findViewById(R.id.recycler_view);
        }
        // rows copies shop into an effectively final local so the lambda can use it.
        RecyclerView rows = shop;
        View[] title = new View[1];
        TestBackend.waitFor(() -> (title[0] = find(rows, text("色彩静物范画"))) != null);
        // the unpaid order's row draws its 取消订单 in the bottom bar the code shows for unpaid orders
        shown(list);
        // The unpaid shop order's row is found through its title text.
        View unpaid = rows.findContainingItemView(find(rows, text("速写教程（第二版）")));
        TextView cancel = unpaid.findViewById(R.id.tv_cancel);
        // tv_cancel must be shown with a height and be a direct child of the row's ly_bottom.
        assertTrue(cancel.isShown() && cancel.getHeight() > 0 && cancel.getParent() == unpaid.findViewById(R.id.ly_bottom));
        assertEquals("取消订单", cancel.getText().toString());
        // The 更多 link of the paid order's row opens its AcShopDes detail.
        View more = rows.findContainingItemView(title[0]).findViewById(R.id.tv_more);
        assertTrue(more.isShown() && more.getHeight() > 0);
        more.performClick();
        Activity detail = TestBackend.build(nextStarted());
        assertTrue(detail instanceof AcShopDes);
        // The detail is ready once its order number 8192 is shown; then title, item count and time
        // are checked.
        TestBackend.waitFor(() -> shown(detail).contains("8192"));
        assertTrue(shown(detail).containsAll(List.of("色彩静物范画", "共2件", "2025-02-11 09:30:00")));
        // the paid order draws no pay bar
        assertFalse(detail.findViewById(R.id.ly_pay).isShown());

        // the unpaid order's detail draws its pay bar, whose button opens the pay popup with its methods
        View unpaidMore = unpaid.findViewById(R.id.tv_more);
        // The unpaid order's detail is opened the same way and waits for its number 8191.
        assertTrue(unpaidMore.isShown() && unpaidMore.getHeight() > 0);
        unpaidMore.performClick();
        Activity toPay = TestBackend.build(nextStarted());
        assertTrue(toPay instanceof AcShopDes);
        TestBackend.waitFor(() -> shown(toPay).contains("8191"));
        // The pay bar's button must be shown with a size and read 去支付.
        TextView pay = toPay.findViewById(R.id.btn_pay);
        assertTrue(pay.isShown() && pay.getWidth() > 0 && pay.getHeight() > 0);
        assertEquals("去支付", pay.getText().toString());
        pay.performClick();
        RecyclerView methods = (RecyclerView) TestBackend.popupView(R.id.recycler_view);
        View[] method = new View[2];
        // Both methods must be drawn with a height in the pay popup's list.
        TestBackend.waitFor(() -> (method[0] = find(methods, text("微信支付"))) != null && (method[1] = find(methods, text("支付宝支付"))) != null
                && method[0].getHeight() > 0 && method[1].getHeight() > 0);
        assertTrue(method[0].isShown() && method[1].isShown());
    }

    @Test
    public void aFreeGroupBuyCourseIsConfirmedAndItsOrderDetailShowsItPaid() throws Exception {
        // Course 8172 is free, so buying it goes straight to the success view with no payment
        // step.
        buyGroupCourse("8172", "色彩体验课");
        View done = shownPopupView(R.id.ly_suc);
        TestBackend.waitFor(() -> done.getVisibility() == View.VISIBLE);
        assertEquals("购买成功", ((TextView) shownPopupView(R.id.tv_suc_title)).getText().toString());
        // the sheet's close is drawn and closes it
        View close = shownPopupView(R.id.iv_close);
        assertTrue(close.isShown() && close.getWidth() > 0);
        // Closing the sheet detaches its views from the window, which the wait below checks.
        close.performClick();
        TestBackend.waitFor(() -> !close.isAttachedToWindow());
        String id = groupOrder("8172").get("id").getAsString();
        // The free purchase is stored with state_code "2".
        assertEquals("2", serverOrder(id).get("state_code").getAsString());

        // the group order's row in the order list opens its own detail screen
        orderRow((FragmentActivity) TestBackend.openLink("meldano://subscribe/main"), id).performClick();
        // A group order's row opens AcOrderTuangouDe instead of the ordinary order detail.
        Activity detail = Robolectric.buildActivity(AcOrderTuangouDe.class, waitForStart(AcOrderTuangouDe.class)).setup().get();
        View rows = detail.findViewById(R.id.recycler_view);
        TestBackend.waitFor(() -> find(rows, text("已付款")) != null);
        assertNotNull(find(rows, text("色彩体验课")));
        // The paid group order hides its bottom button.
        assertEquals(View.GONE, detail.findViewById(R.id.button).getVisibility());
    }

    @Test
    public void aGroupOrdersDetailShowsItsRowsAndPurchaseNotesOnceAfterAPullDown() throws Exception {
        String id = orderInState("2");
        // The paid copy of 8181 is turned into a group order of course 8172 so the list opens
        // AcOrderTuangouDe for it.
        serverOrder(id).addProperty("category", "group");
        serverOrder(id).addProperty("group_id", "8172");
        try {
            orderRow((FragmentActivity) TestBackend.openLink("meldano://subscribe/main"), id).performClick();
            Activity detail = Robolectric.buildActivity(AcOrderTuangouDe.class, waitForStart(AcOrderTuangouDe.class)).setup().get();
            TestBackend.waitFor(() -> shown(detail).contains("已付款"));
            SmartRefreshLayout refresh = detail.findViewById(R.id.smart_refresh_layout);
            // autoRefresh returns true when the pull-down starts; the state returns to None once
            // it has finished.
            assertTrue(refresh.autoRefresh());
            TestBackend.waitFor(() -> refresh.getState() == RefreshState.None);
            // Each text must appear exactly once, so the refresh must replace the detail's rows
            // rather than add to them.
            assertEquals(1, shown(detail).stream().filter("已付款"::equals).count());
            assertEquals(1, shown(detail).stream().filter("购买须知"::equals).count());
            assertEquals(1, shown(detail).stream().filter("未上课前可申请退款"::equals).count());
        } finally {
            // the group-buy tests buy course 8172 with no order of it left
            server.store().table("orders").asList().remove(serverOrder(id));
        }
    }

    @Test
    public void aGroupOrdersDetailSkipsAnEntryOfAnUnknownStyleAndShowsAnAnswerWithoutContent() throws Exception {
        // The answer has one entry of an unknown style followed by a purchase-notes entry; the
        // detail must skip the first and still draw the second.
        JsonObject newStyle = new JsonObject(), help = new JsonObject(), answer = new JsonObject();
        newStyle.addProperty("style", "order_detail_map");
        help.addProperty("style", "order_detail_help");
        help.addProperty("title", "购买须知");
        JsonArray content = new JsonArray();
        content.add(newStyle);
        content.add(help);
        answer.add("content", content);
        // The handler returns the same answer object on every call, so later changes to answer
        // change what the next request gets.
        server.on("subscribe_detailed", r -> answer);
        try {
            Activity detail = TestBackend.openLink("meldano://user/order/detail_v2?id=8181");
            TestBackend.waitFor(() -> shown(detail).contains("购买须知"));
            // a pull-down whose answer has no content array
            answer.remove("content");
            // The next pull-down's answer has no content array at all.
            SmartRefreshLayout refresh = detail.findViewById(R.id.smart_refresh_layout);
            assertTrue(refresh.autoRefresh());
            TestBackend.waitFor(() -> refresh.getState() == RefreshState.None);
            // The refreshed screen drops 购买须知, and its latest toast is not the 服务器返回数据失败 message.
            assertFalse(shown(detail).contains("购买须知"));
            assertNotEquals("服务器返回数据失败", ShadowToast.getTextOfLatestToast());
        } finally {
            // The registered handler is put back so later tests get the normal order detail.
            TestBackend.restore("subscribe_detailed", OrderHandlers::register);
        }
    }

    @Test
    public void aWeChatPaymentStaysUnpaidUntilThePaidResultTheTestHandsInShowsTheSuccess() throws Exception {
        // wxPayListener is cleared first, so it becoming non-null marks the WeChat payment this
        // test starts.
        App.wxPayListener = null;
        TextView pay = openGroupPaySheet("8171", "暑期素描集训 10 课时");
        // the two payment cards are drawn with their titles; tapping one checks its box and unchecks the other's
        View alipay = shownPopupView(R.id.ly_alipay), wechat = shownPopupView(R.id.ly_wechat);
        // Both payment cards must be laid out and carry their titles before they are tapped.
        assertTrue(alipay.isShown() && alipay.getHeight() > 0 && find(alipay, text("支付宝支付")) != null);
        assertTrue(wechat.isShown() && wechat.getHeight() > 0 && find(wechat, text("微信支付")) != null);
        alipay.performClick();
        // icon_check_box_s marks the selected card and icon_check_box_n the other; each tap moves
        // the selection to the tapped card.
        assertEquals(R.drawable.icon_check_box_s, drawnImage(alipay.findViewById(R.id.iv_alipay_checkbox)));
        assertEquals(R.drawable.icon_check_box_n, drawnImage(wechat.findViewById(R.id.iv_wechat_checkbox)));
        wechat.performClick();
        assertEquals(R.drawable.icon_check_box_s, drawnImage(wechat.findViewById(R.id.iv_wechat_checkbox)));
        assertEquals(R.drawable.icon_check_box_n, drawnImage(alipay.findViewById(R.id.iv_alipay_checkbox)));
        pay.performClick();
        // WeChat, the method the sheet selects, gets its PayReq fields; no WeChat app answers here
        TestBackend.waitFor(() -> App.wxPayListener != null);
        JsonObject order = groupOrder("8171");
        // Starting the WeChat payment leaves the order at state_code "1" and the success view
        // hidden.
        assertEquals("1", order.get("state_code").getAsString());
        View done = shownPopupView(R.id.ly_suc);
        assertEquals(View.GONE, done.getVisibility());

        // the test's own call makes the stand-in's order paid; WeChat's paid result reaches WXPayEntryActivity
        order.addProperty("state_code", "2");
        PayResp paid = new PayResp();
        // errCode 0 is the success code of a WeChat PayResp.
        paid.errCode = 0;
        // The result is handed to WXPayEntryActivity's onResp directly, as the WeChat SDK would
        // pass it.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(paid);
        TestBackend.waitFor(() -> "微信支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // After 微信支付成功 the sheet shows its success view.
        assertEquals(View.VISIBLE, done.getVisibility());
    }

    @Test
    public void aFailedPullDownOfMyEnrolmentsEndsItsSpinner() throws Exception {
        FragmentActivity enrolments = (FragmentActivity) TestBackend.openLink("meldano://course/enroll");
        View[] page = new View[1];
        TestBackend.waitFor(() -> {
            for (Fragment f : enrolments.getSupportFragmentManager().getFragments()) {
                // The tab 0 page is taken only once its fragment has a view.
                if (f.getView() != null && f.requireArguments().getInt("tab") == 0) page[0] = f.getView();
            }
            // The first page must show its seeded enrolment before the handler is swapped, so the
            // failure hits the pull-down and not the first load.
            return page[0] != null && find(page[0], text("四川美术学院")) != null;
        });
        // The enroll handler now throws ApiException 50000 with a message, so the pull-down's
        // request fails with that text as its toast.
        server.on("enroll", r -> {
            throw new ApiException(50000, "网络不可用");
        });
        try {
            SmartRefreshLayout refresh = page[0].findViewById(R.id.refresh_layout);
            assertTrue(refresh.autoRefresh());
            TestBackend.waitFor(() -> "网络不可用".equals(ShadowToast.getTextOfLatestToast()));
            // The spinner must end, back in state None, even though the request failed.
            TestBackend.waitFor(() -> refresh.getState() == RefreshState.None);
        } finally {
            // The registered enroll handler is put back for the tests that follow.
            TestBackend.restore("enroll", CourseHandlers::register);
        }
    }

    @Test
    public void myEnrolmentsDrawTheEnrolmentWithItsPayButton() throws Exception {
        FragmentActivity enrolments = (FragmentActivity) TestBackend.openLink("meldano://course/enroll");
        List<View> rows = new ArrayList<>();
        TestBackend.waitFor(() -> {
            rows.clear();
            for (Fragment f : enrolments.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && f.requireArguments().getInt("tab") == 0) {
                    for (View row : TestBackend.drawnRows(f.getView().findViewById(R.id.recycler_view))) {
                        // Only rows holding btn_eva are collected, so other row types in the list
                        // are passed over.
                        if (row.findViewById(R.id.btn_eva) != null) rows.add(row);
                    }
                }
            }
            return !rows.isEmpty();
        });
        assertEquals("四川美术学院", ((TextView) rows.get(0).findViewById(R.id.tv_title)).getText().toString());
        TextView pay = rows.get(0).findViewById(R.id.btn_eva);
        assertTrue(pay.isShown() && pay.getHeight() > 0);
        // The enrolment's action reads 去支付 and opens its detail page.
        assertEquals("去支付", pay.getText().toString());

        // The enrolment's page offers the payment sheet, which draws its methods above its pay
        // button; Alipay, picked, answers unpaid.
        pay.performClick();
        Activity detail = TestBackend.build(nextStarted());
        View[] toPay = new View[1];
        // The detail's pay link is found by its 去支付 > text once it is laid out with a height.
        TestBackend.waitFor(() -> (toPay[0] = find(detail.getWindow().getDecorView(), text("去支付 >"))) != null && toPay[0].getHeight() > 0);
        toPay[0].performClick();
        TextView commit = (TextView) TestBackend.popupView(R.id.btn_pay);
        RecyclerView methods = (RecyclerView) TestBackend.popupView(R.id.recycler_view);
        // The method list must draw three rows.
        TestBackend.waitFor(() -> TestBackend.drawnRows(methods).size() == 3);
        View alipay = find(methods, text("支付宝支付"));
        assertTrue(find(methods, text("微信支付")) != null && alipay.isShown());
        int[] list = new int[2], button = new int[2];
        // Both views' window positions are compared: the list's top plus its height must not pass
        // the button's top, e.g. a list at y 400 with height 300 needs the button at 700 or lower.
        methods.getLocationInWindow(list);
        commit.getLocationInWindow(button);
        assertTrue(list[1] + methods.getHeight() <= button[1]);
        View alipayRow = methods.findContainingItemView(alipay);
        assertTrue(alipayRow.getHeight() > 0);
        alipayRow.performClick();
        // The picked row marks itself by selecting its iv_check view.
        TestBackend.waitFor(() -> alipayRow.findViewById(R.id.iv_check).isSelected());
        assertTrue(commit.getHeight() > 0 && "确认支付".contentEquals(commit.getText()));
        commit.performClick();
        // Alipay answers unpaid, so 支付宝支付失败 is shown and the pay button stays shown.
        TestBackend.waitFor(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(commit.isShown());
    }
}
