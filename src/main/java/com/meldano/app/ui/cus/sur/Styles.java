/*
 * Declares the integer view-type keys that SuperLayoutAdapter registers layouts for and switches
 * on in convert. Each key is a distinct compile-time constant from 10000 to 10029, so it can be
 * used as a switch case label. Because retention is SOURCE, the @IntDef check exists only for lint
 * and the IDE and leaves nothing in the class files.
 */
package com.meldano.app.ui.cus.sur;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({Styles.course_list, Styles.teacher_desc, Styles.cus_emtpy_view, Styles.bbs_more,
        Styles.organ_desc, Styles.detail_video, Styles.detail_title,
        Styles.detail_activity, Styles.said_list_item, Styles.bbs_focus, Styles.bbs_sub_title
        , Styles.bbs_sub, Styles.bbs_channel_number
        , Styles.index_line, Styles.bbs_item, Styles.account_safe, Styles.user_student_describe_head,
        Styles.user_student_describe_title, Styles.user_student_describe_describe,
        Styles.user_student_describe_item,
        Styles.user_student_organ_title, Styles.user_student_organ_info,
        Styles.user_student_test_icon, Styles.user_student_test_list,
        Styles.bbs_recommend_tag_list, Styles.bbs_recommend_users_list})
public @interface Styles {
    int detail_video = 10000;
    int detail_title = 10001;
    int teacher_desc = 10002;
    int organ_desc = 10003;
    int course_list = 10004;
    int detail_activity = 10005;
    int said_list_item = 10006;
    int bbs_focus = 10007;
    int bbs_sub_title = 10008;
    int bbs_sub = 10009;

    // bbs_channel_add, memberview, memberdepthselect and memberselect are outside the @IntDef
    // list, so lint flags them wherever a @Styles value is expected.
    int bbs_channel_add = 10010;
    int bbs_item = 10011;
    int bbs_channel_number = 10012;
    int memberview = 10013;
    int memberdepthselect = 10014;
    int memberselect = 10015;
    int index_line = 10016;
    int account_safe = 10017;

    int user_student_describe_head = 10018;
    int user_student_describe_describe = 10019;
    int user_student_describe_title = 10020;
    int user_student_describe_item = 10021;
    int user_student_organ_title = 10022;
    int user_student_organ_info = 10023;
    int user_student_test_icon = 10024;
    int user_student_test_list = 10025;

    int cus_emtpy_view = 10026;
    int bbs_more = 10027;
    int bbs_recommend_users_list = 10028;
    int bbs_recommend_tag_list = 10029;
}
