/*
 * Holds one order record as public string fields. The main constructor fills it from a JSON
 * object, and two deprecated constructors fill it by copying getters of OrderInfo or OrderDetail
 * objects. The JSON path also builds nested teacher, student and service objects from sub-objects
 * and reads the explain sub-object's two terms fields. Absent sub-objects leave those references
 * null. Instances are Serializable, so the field set and serialVersionUID define the stored form.
 */
package com.meldano.app.bean;

import com.meldano.widget.lesson.course.OrderInfo;
import com.meldano.widget.lesson.course.PayAction;
import com.meldano.widget.order.OrderDetail;
import com.meldano.widget.evvelio.ItemData;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class Order implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized Order
     * instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 925844049570397039L;
    public TeacherInfo.Member mTeacher;
    public TeacherInfo.Member mStudent;
    public TeacherInfo.Service mService;
    // 订单
    public String id;
    public String teacher_id;
    public String student_id;
    public String price;
    public String state;
    public String time;
    public String site;
    public String date;
    public String remark;
    public String create_date;
    public String state_code;
    public String subscribe_number;
    // 评价
    public String evaluate_number;
    public String evaluate_id;
    public String evaluate_state;
    public String evaluate_average;
    // 教学条款
    public String advantage;
    public String guarantee;

    public String price_unit;
    public String create_date_format;
    public String name;
    public String avatar;
    public String title;
    public String description;
    public String notifyURL;
    public String single_price;
    public String number;

    public int isTeach;
    public List<PayAction> rightButtons;

    /**
     * A null json leaves every field at its default: null strings and isTeach 0. Missing keys give
     * empty strings from optString and 0 from optInt, so the flat fields read here are non-null
     * even when absent. The nested objects, advantage and guarantee can still stay null, and
     * rightButtons holds whatever ItemData returns. description and notifyURL are never read on
     * this path.
     */
    public Order(JSONObject json) {
        if (json != null) {
            id = json.optString("id");
            teacher_id = json.optString("teacher_id");
            student_id = json.optString("student_id");
            price = json.optString("price");
            state = json.optString("state");
            time = json.optString("time");
            site = json.optString("site");
            date = json.optString("date");
            remark = json.optString("remark");
            create_date = json.optString("create_date");
            state_code = json.optString("state_code");
            subscribe_number = json.optString("subscribe_number");
            price_unit = json.optString("price_unit");
            create_date_format = json.optString("create_date_format");
            name = json.optString("name");
            avatar = json.optString("avatar");
            title = json.optString("title");
            single_price = json.optString("single_price");
            number = json.optString("number");
            evaluate_average = json.optString("evaluate_average");
            evaluate_id = json.optString("evaluate_id");
            evaluate_state = json.optString("evaluate_state");
            evaluate_number = json.optString("evaluate_number");

            // The content sub-object, not a key named service, is what populates mService.
            JSONObject content = json.optJSONObject("content");
            if (content != null) {
                mService = new TeacherInfo.Service(content);
            }
            JSONObject teacher = json.optJSONObject("teacher");
            if (teacher != null) {
                mTeacher = new TeacherInfo.Member(teacher);
            }
            JSONObject student = json.optJSONObject("student");
            if (student != null) {
                mStudent = new TeacherInfo.Member(student);
            }
            // advantage and guarantee come only from the nested explain object; if it is absent
            // they stay null rather than empty.
            JSONObject explain = json.optJSONObject("explain");
            if (explain != null) {
                advantage = explain.optString("advantage");
                guarantee = explain.optString("guarantee");
            }
            isTeach = json.optInt("is_teach");
            // Each element of right_buttons is built through PayAction::new, and
            // ItemData.optJSONArray2 decides how a missing or malformed array is handled.
            rightButtons = ItemData.optJSONArray2(json, "right_buttons", PayAction::new);
        }
    }

    @Override
    public String toString() {
        // date, isTeach and rightButtons are not part of this string.
        return "Order{" + "mTeacher=" + mTeacher + ", mStudent=" + mStudent + ", mService=" + mService + ", id='"
                + id + '\'' + ", teacher_id='" + teacher_id + '\'' + ", student_id='" + student_id + '\'' + ", price='"
                + price + '\'' + ", state='" + state + '\'' + ", time='" + time + '\'' + ", site='" + site + '\''
                + ", remark='" + remark + '\'' + ", create_date='" + create_date + '\'' + ", state_code='" + state_code
                + '\'' + ", subscribe_number='" + subscribe_number + '\'' + ", advantage='" + advantage + '\''
                + ", guarantee='" + guarantee + '\'' + ", price_unit='" + price_unit + '\'' + ", create_date_format='"
                + create_date_format + '\'' + ", name='" + name + '\'' + ", avatar='" + avatar + '\'' + ", title='"
                + title + '\'' + ", description='" + description + '\'' + ", notifyURL='" + notifyURL + '\''
                + ", single_price='" + single_price + '\'' + ", number='" + number + '\'' + ", evaluate_average='"
                + evaluate_average + '\'' + ", evaluate_id='" + evaluate_id + '\'' + ", evaluate_state='"
                + evaluate_state + '\'' + ", evaluate_number='" + evaluate_number + '\'' + '}';
    }

    /**
     * Leaves every field null or zero for callers that assign fields directly.
     */
    public Order() {
    }

    @Deprecated
    public Order(OrderInfo info) {
        this.name = info.getName();
        this.id = info.getId();
        this.teacher_id = info.getTeacher_id();
        this.student_id = info.getStudentId();
        this.state = info.getState();
        this.price = info.getPrice();
        this.number = info.getNumber();
        this.create_date = info.getCreateDate();
        this.avatar = info.getAvatar();
        this.evaluate_number = info.getEvaluateNumber();
        this.evaluate_id = info.getEvaluateId();
        this.evaluate_state = info.getEvaluateState();
        this.evaluate_average = info.getEvaluateAverage();
        this.create_date_format = info.getCreateDateFormat();
        this.state_code = info.getStateCode();
        this.title = info.getTitle();
        this.single_price = info.getSinglePrice();
        this.price_unit = info.getPriceUnit();
        this.description = info.getDescription();
    }

    @Deprecated
    public Order(OrderDetail info) {
        this.id = info.getId();
        this.title = info.getTitle();
        this.price = info.getPrice();
        this.create_date = info.getCreateDate();
        this.state = info.getState();
        this.avatar = info.getAvatar();
    }
}
