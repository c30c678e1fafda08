package com.meldano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.evvelio.alibx.BaseAdapter;
import com.evvelio.alibx.BaseViewHolder2;
import com.evvelio.alibx.DrawableKt;
import com.evvelio.alibx.IDialog;
import com.evvelio.alibx.ImageLoader;
import com.evvelio.alibx.JsonArrayUtil;
import com.evvelio.alibx.Paging;
import com.evvelio.alibx.ScreenHelper;
import com.evvelio.alibx.SpanBuilder;
import com.google.gson.JsonObject;
import com.meldano.app.evvelio.PRecyclerView;
import com.meldano.app.utils.CipherUtils;
import com.meldano.app.utils.RoundedCornersTransform;
import com.meldano.app.utils.SpanTextBuilder;
import com.meldano.app.utils.UnicodeDecoder;
import com.meldano.backend.PayloadCodec;
import com.meldano.widget.evvelio.ItemData;
import com.meldano.widget.ktx.adapter.BindingViewHolder;
import com.meldano.widget.ktx.adapter.FactoryAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The shared layers on their own: span building, JSON list parsing, paging, payload decoding.
 * Runs on a plain Application (the app's App class is not in the build yet).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharedLayersTest {

    // ---- sizes (alibx) ----

    @Test
    @Config(application = App.class, qualifiers = "xhdpi")
    public void sizesAtDensityTwoConvertTheWayTheirNamesSay() throws Exception {
        assertEquals(15f, DrawableKt.pxToDp(30f), 0.01f);
        assertEquals(24f, DrawableKt.floatDpToPx(12f), 0.01f);
        // as the free-assessment screen draws them: the teacher card's badge has 12dp left corners
        TestBackend.start();
        TestBackend.resetAppState();
        StartTest.signIn("1001", "林小雨");
        Activity level = TestBackend.openLink("meldano://test/scanning?animation=0");
        TestBackend.waitFor(() -> level.findViewById(R.id.reservation_view) != null);
        float[] badge = ((GradientDrawable) level.findViewById(R.id.reservation_view).getBackground()).getCornerRadii();
        assertEquals(24f, badge[0], 0.01f);
    }

    @Test
    public void theScreenSizeReadsFromTheApplication() {
        // asked without a screen (the app itself or a service): the whole display, bars included
        Context app = ApplicationProvider.getApplicationContext();
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, ScreenHelper.INSTANCE.getScreenWidth(app));
        assertTrue(ScreenHelper.INSTANCE.getScreenHeight(app) >= app.getResources().getDisplayMetrics().heightPixels);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundedCornersKeepTheirRadiusForEveryImage() {
        Context app = ApplicationProvider.getApplicationContext();
        RoundedCornersTransform corners = new RoundedCornersTransform(app, 10);
        // two photos of 100px drawn at 50px: each gets corners of 20px
        for (int i = 0; i < 2; i++) {
            Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.RED);
            Bitmap drawn = corners.transform(app, BitmapResource.obtain(photo, Glide.get(app).getBitmapPool()), 50, 50).get();
            assertEquals(0, Color.alpha(drawn.getPixel(2, 2)));
            assertEquals(255, Color.alpha(drawn.getPixel(10, 10)));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTallPhotoInASquareIsCutToItsWidth() {
        Context app = ApplicationProvider.getApplicationContext();
        Bitmap photo = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Bitmap drawn = new RoundedCornersTransform(app, 10)
                .transform(app, BitmapResource.obtain(photo, Glide.get(app).getBitmapPool()), 100, 100).get();
        assertEquals(100, drawn.getWidth());
        assertEquals(100, drawn.getHeight());
    }

    @Test
    public void anImageWithoutItsOwnPicturesShowsTheAppsErrorPicture() {
        ImageLoader.INSTANCE.setPlaceholder(R.drawable.home_default);
        ImageLoader.INSTANCE.setError(R.drawable.icon_default_user);
        try {
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            ImageView avatar = new ImageView(screen);
            screen.setContentView(avatar);
            // a user without a picture
            ImageLoader.instance.display(avatar, null, null, options -> kotlin.Unit.INSTANCE);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(R.drawable.icon_default_user, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        } finally {
            ImageLoader.INSTANCE.setPlaceholder(null);
            ImageLoader.INSTANCE.setError(null);
        }
    }

    // ---- span builders ----

    @Test
    public void spanTextBuilderStylesTheLastPieceAndFillsTheView() {
        TextView tv = new TextView(ApplicationProvider.getApplicationContext());
        int[] clicks = {0};
        CharSequence text = SpanTextBuilder.with(tv)
                .append("Agree to ")
                .append("the terms").color(Color.RED).setBold()
                .append(" and ")
                .append("privacy").setClickSpan(Color.BLUE, false, v -> {
                    clicks[0]++;
                    return kotlin.Unit.INSTANCE;
                })
                .create();

        assertEquals("Agree to the terms and privacy", text.toString());
        Spanned s = (Spanned) text;
        ForegroundColorSpan[] colors = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        assertEquals(1, colors.length);
        assertEquals(Color.RED, colors[0].getForegroundColor());
        assertEquals(9, s.getSpanStart(colors[0]));
        assertEquals(18, s.getSpanEnd(colors[0]));
        StyleSpan[] bold = s.getSpans(0, s.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals(9, s.getSpanStart(bold[0]));

        ClickableSpan[] links = s.getSpans(0, s.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(23, s.getSpanStart(links[0]));
        assertEquals(30, s.getSpanEnd(links[0]));
        links[0].onClick(tv);
        assertEquals(1, clicks[0]);

        // The view shows the text and passes taps to the clickable piece.
        assertEquals(text.toString(), tv.getText().toString());
        assertTrue(tv.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void spanBuilderWithoutViewOnlyBuildsTheText() {
        CharSequence text = new SpanBuilder().append("¥99").strikethrough().append(" now ¥49").create();

        assertEquals("¥99 now ¥49", text.toString());
        Spanned s = (Spanned) text;
        StrikethroughSpan[] strikes = s.getSpans(0, s.length(), StrikethroughSpan.class);
        assertEquals(1, strikes.length);
        assertEquals(0, s.getSpanStart(strikes[0]));
        assertEquals(3, s.getSpanEnd(strikes[0]));
    }

    @Test
    public void aListDialogShowsItsItemsAndPassesOnTheTappedOne() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        IDialog.DialogItems<String> dialog = new IDialog.DialogItems<>(screen);
        dialog.setItems(Arrays.asList("素描", "色彩"));
        List<String> tapped = new ArrayList<>();
        dialog.setItemListener((d, which, item) -> {
            tapped.add(item);
            return kotlin.Unit.INSTANCE;
        });
        ListView rows = dialog.show().getListView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("色彩", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
        assertEquals(Arrays.asList("色彩"), tapped);
    }

    @Test
    public void aProgressDialogOpensOnItsScreen() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        IDialog.DialogProgress dialog = new IDialog.DialogProgress(screen) { };
        dialog.setMessage("上传中");
        dialog.show();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aTimePickerOpensOnItsScreen() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        IDialog.DialogTimePicker dialog = new IDialog.DialogTimePicker(screen) { };
        dialog.show();
        assertTrue(dialog.isShowing());
    }

    // ---- JSON list parsing ----

    @Test
    public void jsonListsKeepObjectEntriesInOrder() throws Exception {
        JSONArray array = new JSONArray("[{\"id\":\"1\"},\"skip\",{\"id\":\"2\"},null,{\"id\":\"3\"}]");

        List<String> ids = JsonArrayUtil.parseList(array, o -> o.optString("id"));
        assertEquals(Arrays.asList("1", "2", "3"), ids);
        assertNull(JsonArrayUtil.optJSONArrayOrNull(null, o -> o.optString("id")));

        JSONObject json = new JSONObject().put("content", array).put("empty", new JSONArray());
        assertEquals(Arrays.asList("1", "2", "3"), ItemData.parseList(json, "content", o -> o.optString("id")));
        assertEquals(Collections.emptyList(), ItemData.parseList(json, "missing", o -> o.optString("id")));
        assertEquals(Collections.emptyList(), ItemData.parseList(null, "content", o -> o.optString("id")));
        // load tells a missing array (null) from an empty one.
        assertNull(ItemData.load(json, "missing", o -> o.optString("id")));
        assertEquals(Collections.emptyList(), ItemData.load(json, "empty", o -> o.optString("id")));
        // The lists are mutable, as the beans that keep them expect.
        List<String> loaded = ItemData.load(json, "content", o -> o.optString("id"));
        loaded.add("4");
        assertEquals(4, loaded.size());
    }

    // ---- paging ----

    private static final class StringAdapter extends BaseAdapter<String> {
        @Override
        public BaseViewHolder2<String, ? extends View> onCreateViewHolder(ViewGroup parent, int viewType) {
            throw new UnsupportedOperationException();
        }
    }

    private static List<String> page(int size) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < size; i++) items.add("item" + i);
        return items;
    }

    @Test
    public void adapterCountsPagesAndReportsTheEnd() {
        StringAdapter adapter = new StringAdapter();
        List<boolean[]> states = new ArrayList<>();
        adapter.setLoadStateListener((refresh, success, noMore) -> {
            states.add(new boolean[]{refresh, success, noMore});
            return kotlin.Unit.INSTANCE;
        });
        Paging paging = adapter.getPaging();
        assertEquals(1, paging.pageIndex(true));

        adapter.setData(page(20), false);
        assertEquals(2, paging.pageIndex(false));
        assertFalse(states.get(0)[2]);

        adapter.addData(page(20));
        assertEquals(3, paging.pageIndex(false));
        assertEquals(1, paging.pageIndex(true));
        assertEquals(40, adapter.getItemCount());

        // A short page is the last one.
        adapter.addData(page(5));
        assertTrue(states.get(2)[2]);
        assertEquals(45, adapter.getData().size());

        // A refresh starts counting again.
        adapter.setData(page(20), false);
        assertEquals(2, paging.pageIndex(false));
        assertEquals(20, adapter.getItemCount());

        adapter.loadFailed(false);
        boolean[] failed = states.get(states.size() - 1);
        assertFalse(failed[0]);
        assertFalse(failed[1]);
    }

    @Test
    public void aNextPageShowsUnderTheFirst() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        // a list whose size does not follow its rows, as a screen-filling list
        list.setHasFixedSize(true);
        FactoryAdapter<String> adapter = new FactoryAdapter<>(parent -> {
            TextView row = new TextView(parent.getContext());
            return new BindingViewHolder<String, ViewBinding>(() -> row, (holder, binding, item) -> {
                row.setText(item);
                return kotlin.Unit.INSTANCE;
            });
        });
        list.setAdapter(adapter);
        screen.setContentView(list);
        adapter.setData(page(3), true);
        shadowOf(Looper.getMainLooper()).idle();
        adapter.addData(page(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, TestBackend.drawnRows(list).size());
    }

    @Test
    public void recyclerNextPageFollowsItsItems() {
        PRecyclerView rv = new PRecyclerView(ApplicationProvider.getApplicationContext());
        rv.setAdapterSup("", android.R.layout.simple_list_item_1, holder -> { });
        rv.setNewData(page(20));
        assertEquals(1, rv.getCurPage(true));
        assertEquals(2, rv.getCurPage(false));
        rv.addData(0, "first");
        rv.getAdapterSup().addData(page(19));
        assertEquals(3, rv.getCurPage(false));
        assertEquals("first", rv.getAdapterSup().getData().get(0));
    }

    @Test
    public void serverNamedNextIndexWins() {
        Paging paging = new Paging(10);
        paging.setNextIndex(7);
        assertEquals(7, paging.pageIndex(false));
        assertEquals(1, paging.pageIndex(true));
        // A full page is still the last when the server names 0 as the next index.
        paging.setNextIndex(0);
        assertTrue(paging.isLastPage(10));
        assertFalse(new Paging(10).isLastPage(10));
    }

    // ---- payload decoding ----

    @Test
    public void unicodeEscapesOfASpaceAndALineBreakBecomeThem() {
        assertEquals("Anna Li\n8", UnicodeDecoder.decodeUnicodeEscapes("Anna\\u0020Li\\u000a8"));
    }

    @Test
    public void unicodeEscapesOfAnEmojiAndAByteOrderMarkBecomeThem() {
        assertEquals("好\ud83d\ude00\ufeff", UnicodeDecoder.decodeUnicodeEscapes("\\u597d\\ud83d\\ude00\\ufeff"));
    }

    @Test
    public void cipherUtilsReadsWhatTheServerEncodes() {
        JsonObject payload = new JsonObject();
        payload.addProperty("title", "第一题 question");
        payload.addProperty("answer", "B");
        JsonObject data = new JsonObject();
        PayloadCodec.put(data, payload);

        String key = data.get("key").getAsString();
        String content = data.get("content").getAsString();
        assertEquals(16, key.length());
        assertNotEquals(payload.toString(), content);
        assertEquals(payload.toString(), CipherUtils.decrypt(key, content));
        assertEquals(payload.toString(), CipherUtils.decode(key, content));

        // Each answer has its own key.
        JsonObject other = new JsonObject();
        PayloadCodec.put(other, payload);
        assertNotEquals(key, other.get("key").getAsString());
    }
}
