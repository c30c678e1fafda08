// Stand-in for the app's backend server (not served): the exam-trip planner. Each signed-in user
// keeps trips {id, member_id, school_id, specialty_id, exam_id, content, date (yyyy-MM-dd),
// time (HH:mm), remind (reminder ids, comma-separated)}; answers add the school, specialty and exam
// names from seed-school's schools/school_specialties, "datetime" (epoch seconds, in the server's time zone) and
// "remind" [{id, name}] from trip_reminds (seed-trip.json).
package com.meldano.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import static com.meldano.backend.Store.s;
import static com.meldano.backend.Store.csv;


public final class TripHandlers {

    private TripHandlers() {
    }

    public static void register(Api api, Store store) {
        store.loadSeed("trip");
        api.on("trip", TripHandlers::list);
        api.on("trip_detailed", TripHandlers::detail);
        api.on("trip_update", TripHandlers::update);
        api.on("trip_delete", TripHandlers::delete);
    }

    private static Object list(Req r) {
        Store st = r.store();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : st.where("trips", "member_id", s(r.user(), "id"))) mine.add(schedule(st, e.getAsJsonObject()));
        mine.sort(Comparator.comparingLong(o -> Long.parseLong(s(o, "datetime"))));
        JsonArray rows = new JsonArray();
        mine.forEach(rows::add);
        JsonObject data = new JsonObject();
        data.add("content", Store.page(rows, r.page(), r.pageSize()));
        data.add("page", Store.pageInfo(rows.size(), r.page(), r.pageSize()));
        return data;
    }

    private static Object detail(Req r) {
        return schedule(r.store(), own(r));
    }

    private static Object update(Req r) {
        Store st = r.store();
        String me = s(r.user(), "id");
        String content = r.str("content", "").trim();
        if (content.isEmpty()) throw new ApiException(400, "写下重要行程，以免耽误考试");
        epochSeconds(r.str("date", ""), r.str("time", ""));
        JsonObject row;
        if (r.str("id", "").isEmpty()) {
            row = new JsonObject();
            row.addProperty("id", String.valueOf(st.nextId()));
            row.addProperty("member_id", me);
            row.addProperty("create_date", Store.now());
            st.table("trips").add(row);
        } else {
            row = own(r);
        }
        if (!r.str("school_id", "").isEmpty()) {
            if (st.findById("schools", "id", r.str("school_id")) == null) throw new ApiException(404, "学校不存在");
            row.addProperty("school_id", r.str("school_id"));
            row.addProperty("specialty_id", r.str("specialty_id", ""));
            row.addProperty("exam_id", r.str("exam_id", ""));
        }
        row.addProperty("content", content);
        row.addProperty("date", r.str("date"));
        row.addProperty("time", r.str("time"));
        row.addProperty("remind", r.str("remind", ""));
        r.msg("保存成功");
        return schedule(st, row);
    }

    private static Object delete(Req r) {
        JsonObject row = own(r);
        Iterator<JsonElement> it = r.store().table("trips").iterator();
        while (it.hasNext()) {
            if (it.next() == row) it.remove();
        }
        r.msg("删除成功");
        return null;
    }

    /** The signed-in user's trip named by param "id". */
    private static JsonObject own(Req r) {
        JsonObject row = r.store().findById("trips", "id", r.str("id"));
        if (row == null || !s(row, "member_id").equals(s(r.user(), "id"))) throw new ApiException(404, "行程不存在");
        return row;
    }

    private static JsonObject schedule(Store st, JsonObject row) {
        JsonObject o = row.deepCopy();
        JsonObject school = st.findById("schools", "id", s(row, "school_id"));
        JsonObject specialty = st.findById("school_specialties", "id", s(row, "specialty_id"));
        JsonObject exam = null;
        if (specialty != null) {
            for (JsonElement e : specialty.getAsJsonArray("exams")) {
                if (s(e.getAsJsonObject(), "id").equals(s(row, "exam_id"))) exam = e.getAsJsonObject();
            }
        }
        o.addProperty("school_name", s(school, "name"));
        o.addProperty("school_url", s(school, "url"));
        o.addProperty("school_logo", s(school, "logo"));
        o.addProperty("specialty_name", s(specialty, "name"));
        o.addProperty("exam_name", s(exam, "name"));
        o.addProperty("exam_province", s(exam, "province"));
        o.addProperty("exam_plan", s(exam, "plan"));
        o.addProperty("exam_content", s(exam, "content"));
        o.addProperty("admit_rules", s(exam, "admit_rules"));
        o.addProperty("name", school == null ? s(row, "content") : s(school, "name"));
        o.addProperty("datetime", String.valueOf(epochSeconds(s(row, "date"), s(row, "time"))));
        JsonArray remind = new JsonArray();
        for (String id : csv(s(row, "remind"))) {
            JsonObject rm = st.findById("trip_reminds", "id", id);
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("name", s(rm, "name"));
            remind.add(item);
        }
        o.add("remind", remind);
        return o;
    }

    private static long epochSeconds(String date, String time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        f.setLenient(false);
        try {
            return f.parse(date + " " + time).getTime() / 1000;
        } catch (ParseException e) {
            throw new ApiException(400, "日期或时间格式错误");
        }
    }
}
