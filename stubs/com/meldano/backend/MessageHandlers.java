// Stand-in for the app's backend server (not served): chat-side calls. im_service links the
// signed-in user with the customer-service account (user "1") in im_services {member_id,
// service_id}; answers are the user's quick replies {id, member_id, content, create_date}.
package com.meldano.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

import static com.meldano.backend.Store.s;


public final class MessageHandlers {

    private static final String SERVICE_ID = "1";

    private MessageHandlers() {
    }

    public static void register(Api api, Store store) {
        api.on("im_service", MessageHandlers::imService);
        api.on("answers", MessageHandlers::answers);
        api.on("answers_update", MessageHandlers::answersUpdate);
        api.on("answers_delete", MessageHandlers::answersDelete);
    }

    private static Object imService(Req r) {
        Store st = r.store();
        String me = s(r.user(), "id");
        JsonObject link = null;
        for (JsonElement e : st.where("im_services", "member_id", me)) link = e.getAsJsonObject();
        if (link == null || "1".equals(r.str("is_force", ""))) {
            if (link == null) {
                link = new JsonObject();
                link.addProperty("member_id", me);
                st.table("im_services").add(link);
            }
            link.addProperty("service_id", SERVICE_ID);
            link.addProperty("update_date", Store.now());
        }
        JsonObject service = st.findById("users", "id", s(link, "service_id"));
        JsonObject data = new JsonObject();
        data.addProperty("id", s(link, "service_id"));
        data.addProperty("name", service == null ? "客服助手" : s(service, "name"));
        data.addProperty("avatar", s(service, "avatar"));
        return data;
    }

    private static Object answers(Req r) {
        JsonArray mine = r.store().where("answers", "member_id", s(r.user(), "id"));
        JsonArray rows = new JsonArray();
        for (int i = mine.size() - 1; i >= 0; i--) rows.add(mine.get(i));
        JsonObject data = new JsonObject();
        data.add("content", Store.page(rows, r.page(), r.pageSize()));
        data.add("page", Store.pageInfo(rows.size(), r.page(), r.pageSize()));
        return data;
    }

    private static Object answersUpdate(Req r) {
        String content = r.str("content", "").trim();
        if (content.isEmpty()) throw new ApiException(400, "请输入内容");
        JsonObject row;
        if (r.str("id", "").isEmpty()) {
            row = new JsonObject();
            row.addProperty("id", String.valueOf(r.store().nextId()));
            row.addProperty("member_id", s(r.user(), "id"));
            row.addProperty("create_date", Store.now());
            r.store().table("answers").add(row);
        } else {
            row = own(r);
        }
        row.addProperty("content", content);
        r.msg("保存成功");
        return row;
    }

    private static Object answersDelete(Req r) {
        JsonObject row = own(r);
        Iterator<JsonElement> it = r.store().table("answers").iterator();
        while (it.hasNext()) {
            if (it.next() == row) it.remove();
        }
        r.msg("删除成功");
        return null;
    }

    private static JsonObject own(Req r) {
        JsonObject row = r.store().findById("answers", "id", r.str("id"));
        if (row == null || !s(row, "member_id").equals(s(r.user(), "id"))) throw new ApiException(404, "常用语不存在");
        return row;
    }
}
