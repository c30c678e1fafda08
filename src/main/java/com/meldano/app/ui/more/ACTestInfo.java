/*
 * Implements a form screen where a user reviews and edits booking details for a teacher, then
 * submits them to the server. On start it reads ids from the launching intent, binds the views,
 * and posts "test_member" to fetch member info. The response fills the name, avatar, gender,
 * position, contact method, directions, province and city. Each picker writes both a label and an
 * id field (genderId, provinceId, cityId, positionId, callbackTypeId), and the direction grid
 * edits selectedDirections. The commit button reads those fields, validates them and posts
 * "test_member_update". Every click handler returns early until memberInfo is set, so nothing
 * responds before the fetch succeeds.
 */
package com.meldano.app.ui.more;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.meldano.app.R;
import com.meldano.app.AppConfig;
import com.meldano.app.bean.ResponseMenberUpdate;
import com.meldano.app.bean.TestInfoMember;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.personal.TeacherBookingHelper;
import com.meldano.app.utils.AnalyticsUtil;
import com.meldano.app.utils.BusMng;
import com.meldano.app.utils.UnicodeDecoder;
import com.meldano.app.utils.RoundedCornersTransform;
import com.meldano.app.utils.CommonUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles the clickable rows and the commit button itself, dispatching on view id in onClick. The
 * back arrow, the hardware back key and the background touch use their own listeners.
 */
public class ACTestInfo extends FragmentActivity implements View.OnClickListener {

    /**
     * contactEt holds the value for callback types "1" and "3" and wxEt holds it for type "2".
     * Only one of them is visible at a time, and the callback type decides which one submission
     * reads.
     */
    private EditText nameEt, contactEt, wxEt;
    /**
     * These text views show labels only. The ids sent to the server live in the matching String
     * fields below and are kept in step by the picker callbacks.
     */
    private TextView titleTv, sexTv, provinceTv, cityTv, positionTv, callTypeTv;
    private ImageView avatarIv;
    private RecyclerView directionRecycler;

    /**
     * Set to this activity in onCreate before initView, because dialogs, Glide and the adapter all
     * take it as their Context.
     */
    private Context context;
    /**
     * Null until the "test_member" response is parsed. onClick tests it first so that no picker or
     * submission runs on missing data.
     */
    private TestInfoMember memberInfo;

    /**
     * teacherInfoId comes from the "teacherInfoId" extra, or from the "id" extra when the first is
     * empty. The screen finishes at once unless teacherInfoId or teacherId is non-empty. organId
     * and teacherId are sent only when non-empty.
     */
    private String teacherInfoId, organId, teacherId;
    /**
     * sourceType and sourceId fall back to "1" when the intent leaves them empty. fromSource is
     * always put into the update form, and sourceSite is added only when non-empty.
     */
    private String sourceType, sourceId, fromSource, sourceSite;

    /**
     * A non-empty testId switches the screen to edit mode: the commit button gets a different
     * label, a different analytics event fires, and leaving skips the confirmation dialog. testId
     * is also sent with both requests.
     */
    private String testId, specialty;
    private int teacherPosition;

    /**
     * These ids start as empty strings so that equals and isEmpty never see null. They stay empty
     * when the server value matches no list entry. An empty provinceId blocks both the city picker
     * and submission.
     */
    private String genderId  = "";
    private String provinceId  = "";
    private String cityId  = "";
    private String positionId  = "";
    private String callbackTypeId  = "";
    private String contactValue  = "";

    /**
     * Written only at submit time, as the comma-joined content of selectedDirections.
     */
    private String directionIds ="";

    /**
     * Holds direction ids as strings. It is seeded from the saved direction string in the load
     * callback and then changed by the grid's checked listener. At submit it must be non-empty.
     */
    ArrayList<String> selectedDirections = new ArrayList<>();

    /**
     * Holds one city list per province key. It stays null until the load response arrives, and the
     * city row ignores clicks while it is null.
     */
    private TestInfoMember.DataBean.CitysBean citys;

    /**
     * Finds the first position whose element equals value, using a plain linear scan. value must
     * be non-null because equals is called on it.
     */
    private int indexOfDirection(String value, ArrayList<String> directions) {
        for (int i = 0; i < directions.size(); i++) {
            if (value.equals(directions.get(i))) {
                return i;
            }
        }
        return -1; // 如果未找到匹配项，返回一个特殊值
    }

    /**
     * Uses the same scan as indexOfDirection but only reports whether a match exists. The checked
     * listener uses it so the list never gets a second copy of an id.
     */
    private boolean containsDirection(String value, ArrayList<String> directions) {
        for (int i = 0; i < directions.size(); i++) {
            if (value.equals(directions.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Multiplies dp by the screen density and adds 0.5 before the int cast, which rounds
     * non-negative results to the nearest pixel. For example, 4dp at density 2.625 is 10.5, plus
     * 0.5 gives 11.0, which casts to 11.
     */
    public static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /**
     * Builds the request from whichever ids are present and posts it. All UI population happens
     * inside onResponse, so the views from initView must already be bound when this runs.
     */
    private void loadMemberInfo(){
        Gson gson = new Gson();

        // Each id is added only when non-empty, so absent intent extras are left out of the form
        // rather than sent as empty values.
        HttpUtils.RequestParams forms = HttpUtils.createParams();
        if (!TextUtils.isEmpty(teacherInfoId)) {
            forms.put("id", teacherInfoId);
        }
        if (!TextUtils.isEmpty(organId)) {
            forms.put("organ_id", organId);
        }
        if (!TextUtils.isEmpty(teacherId)) {
            forms.put("teacher_id", teacherId);
        }
        if (!TextUtils.isEmpty(testId)) {
            forms.put("test_id", testId);
        }
        HttpUtils.postRequest(AppConfig.baseUrl, "test_member", forms.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                // If the byte conversion throws, result stays null and still goes through
                // UnicodeDecoder.decodeUnicodeEscapes before Gson parses it.
                String result = null;
                try {
                    result = new String(response, StandardCharsets.UTF_8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = UnicodeDecoder.decodeUnicodeEscapes(result);

                // Assigning memberInfo here is what unlocks every onClick branch. The lines below
                // assume that getData() and getInfo() return non-null objects.
                memberInfo = gson.fromJson(result, TestInfoMember.class);

                // A missing province defaults to "100000". That id is in the set the city row
                // treats as having no city list, so the city picker would reset instead of
                // opening.
                if (memberInfo.getData().getInfo().getProvince() == null) {
                    memberInfo.getData().getInfo().setProvince("100000");
                }

                // A missing city becomes an empty string so that the equals call in the city
                // lookup below cannot throw, and so that the lookup is skipped.
                if (memberInfo.getData().getInfo().getCity() == null) {
                    memberInfo.getData().getInfo().setCity("");
                }

                // The transform is built with a 4dp corner radius converted through dipToPx, then
                // applied to the avatar load below.
                RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(context, dipToPx(context, 4));
                roundedCornersTransform.setCornerFlags(false, false, false, false);

                titleTv.setText(memberInfo.getData().getInfo().getTitle());

                nameEt.setText(memberInfo.getData().getInfo().getName());

                // Loads the avatar as a bitmap, skips the memory cache so a changed image is
                // fetched again, and uses the same drawable for the placeholder and for a failed
                // load.
                com.bumptech.glide.Glide.with(context)
                        .asBitmap()
                        .load(memberInfo.getData().getInfo().getAvatar())
                        .skipMemoryCache(true)
                        .transform(roundedCornersTransform)
                        .placeholder(R.drawable.test_level_info_zwimg)
                        .error(R.drawable.test_level_info_zwimg)
                        .into(avatarIv);

                // Matches the saved gender id against the server's list to set the label and
                // genderId. The loop does not break, so if ids repeat, the last match wins. If
                // nothing matches, the label and genderId are left untouched.
                List<TestInfoMember.DataBean.GendersBean> genders = memberInfo.getData().getGenders();
                for (int i = 0; i < genders.size(); i++) {
                    if (memberInfo.getData().getInfo().getGender().equals(genders.get(i).getId())){
                        genderId = genders.get(i).getId();
                        sexTv.setText(genders.get(i).getName());
                    }
                }

                // Uses the same id-to-label matching as genders. positionId stays empty when the
                // saved position is not in the list.
                List<TestInfoMember.DataBean.PositionsBean> positions = memberInfo.getData().getPositions();
                for (int i = 0; i < positions.size(); i++) {
                    if (memberInfo.getData().getInfo().getPosition().equals(positions.get(i).getId())){
                        positionTv.setText(positions.get(i).getName());
                        positionId = positions.get(i).getId();
                    }
                }

                // Matches the saved callback type id the same way. callbackTypeId then drives
                // which edit text is shown and how it is validated on submit.
                List<TestInfoMember.DataBean.CallbackTypesBean> callback_typess = memberInfo.getData().getCallback_types();
                for (int i = 0; i < callback_typess.size(); i++) {
                    if (memberInfo.getData().getInfo().getCallback_type().equals(callback_typess.get(i).getId())){
                        callTypeTv.setText(callback_typess.get(i).getName());
                        callbackTypeId = callback_typess.get(i).getId();

                    }
                }

                // Type "1" shows contactEt capped at 11 characters, type "2" shows wxEt capped at
                // 20, and type "3" shows contactEt capped at 10. Each branch loads the same saved
                // mobile value into the visible field. Any other id leaves visibility and text as
                // the layout set them.
                if (callbackTypeId.equals("1")) {
                    contactEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    contactEt.setText(memberInfo.getData().getInfo().getMobile());
                    contactEt.setVisibility(View.VISIBLE);
                    wxEt.setVisibility(View.GONE);
                } else if (callbackTypeId.equals("2")) {
                    wxEt.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(20) });
                    wxEt.setVisibility(View.VISIBLE);
                    contactEt.setVisibility(View.GONE);
                    wxEt.setText(memberInfo.getData().getInfo().getMobile());
                } else if (callbackTypeId.equals("3")) {
                    contactEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                    contactEt.setVisibility(View.VISIBLE);
                    wxEt.setVisibility(View.GONE);
                    contactEt.setText(memberInfo.getData().getInfo().getMobile());
                }

                // Declared final because the checked listener below indexes into it by adapter
                // position.
                final List<TestInfoMember.DataBean.DirectionsBean> directions = memberInfo.getData().getDirections();

                String dirs = memberInfo.getData().getInfo().getDirection();

                // Splits a comma list and keeps only ids that exist in directions. For example,
                // "3,7,9" with direction ids 3 and 9 yields ["3","9"]. A single id goes through
                // the else branch with the same filtering. An empty string matches only a
                // direction whose id is empty.
                if (dirs.contains(",")) {
                    String[] dirArr = dirs.split(",");

                    for (int i = 0; i < dirArr.length; i++) {
                        for (int j = 0; j < directions.size(); j++) {
                            if (dirArr[i].equals(directions.get(j).getId())) {
                                selectedDirections.add(dirArr[i]);
                            }
                        }
                    }

                } else {
                    for (int i = 0; i < directions.size(); i++) {
                        if (dirs.equals(directions.get(i).getId())) {
                            selectedDirections.add(dirs);
                        }
                    }
                }

                // Shows the directions in three columns. The adapter also receives the raw saved
                // direction string, separate from selectedDirections.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
                directionRecycler.setLayoutManager(gridLayoutManager);
                TestInfoAdapter adapter = new TestInfoAdapter(context, directions, memberInfo.getData().getInfo().getDirection());
                directionRecycler.setAdapter(adapter);

                // Keeps selectedDirections in step with the grid. A check adds the id only if it
                // is absent, and an uncheck removes its first occurrence, so toggling never leaves
                // duplicates.
                adapter.setOnItemCheckedListener(new TestInfoAdapter.OnItemCheckedListener() {
                    @Override
                    public void onItemCheckedChanged(int position, boolean isChecked) {
                        String resValue = directions.get(position).getId();

                        if (isChecked) {
                            if (!containsDirection(resValue, selectedDirections)) {
                                selectedDirections.add(resValue);
                            }
                        } else {
                            if (containsDirection(resValue, selectedDirections)) {
                                int index = indexOfDirection(resValue, selectedDirections);
                                if (index != -1) {
                                    selectedDirections.remove(index);
                                }
                            }
                        }
                    }
                });

                // Sets the province label and provinceId from the first id match, then stops.
                final List<TestInfoMember.DataBean.ProvincesBean> provinces = memberInfo.getData().getProvinces();
                for (int i = 0; i < provinces.size(); i++) {
                    if (memberInfo.getData().getInfo().getProvince().equals(provinces.get(i).getId())) {
                        provinceTv.setText(provinces.get(i).getName());
                        provinceId = provinces.get(i).getId();
                        break;
                    }
                }

                // Collects the 28 city lists, 27 numbered keys plus one extra key, but only when a
                // city is saved. With no saved city, onResponse ends here and the city label keeps
                // its layout text.
                ArrayList<List<?>> option = new ArrayList<>();
                option.clear();
                citys = memberInfo.getData().getCitys();

                if (!(memberInfo.getData().getInfo().getCity().equals("")||memberInfo.getData().getInfo().getCity()==null)) {
                    option.add(citys.get_$000001());
                    option.add(citys.get_$000002());
                    option.add(citys.get_$000003());
                    option.add(citys.get_$000004());
                    option.add(citys.get_$000005());
                    option.add(citys.get_$000006());
                    option.add(citys.get_$000007());
                    option.add(citys.get_$000008());
                    option.add(citys.get_$000009());
                    option.add(citys.get_$000010());
                    option.add(citys.get_$000011());
                    option.add(citys.get_$000012());
                    option.add(citys.get_$000013());
                    option.add(citys.get_$000014());
                    option.add(citys.get_$000015());
                    option.add(citys.get_$000016());
                    option.add(citys.get_$000017());
                    option.add(citys.get_$000018());
                    option.add(citys.get_$000019());
                    option.add(citys.get_$000020());
                    option.add(citys.get_$000021());
                    option.add(citys.get_$000022());
                    option.add(citys.get_$000023());
                    option.add(citys.get_$000024());
                    option.add(citys.get_$000025());
                    option.add(citys.get_$000026());
                    option.add(citys.get_$000027());
                    option.add(citys.get_$999080());

                    String selectProvince = memberInfo.getData().getInfo().getProvince();
                    String selectCitys = memberInfo.getData().getInfo().getCity();

                    // Walks every list whose string form contains the saved province id. The
                    // if-chain then picks the bean type by matching the province id against each
                    // key as a substring or exact value, and casts option.get(i) to that type.
                    for (int i = 0; i < option.size(); i++) {
                        if (option.get(i).toString().contains(selectProvince)) {
                            // Within the chosen list, a city matches when its id contains the
                            // saved city id as a substring. For example, a saved city 0101 matches
                            // an id 000101. The first match sets only the city label and returns
                            // from onResponse; cityId is written only by onCityPicked.
                            if (selectProvince.contains("000001") || selectProvince.equals("000001")) {
                                List<TestInfoMember.DataBean.CitysBean._$000001Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000001Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000002") || selectProvince.equals("000002")) {
                                List<TestInfoMember.DataBean.CitysBean._$000002Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000002Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }

                            } else if (selectProvince.contains("000003") || selectProvince.equals("000003")) {
                                List<TestInfoMember.DataBean.CitysBean._$000003Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000003Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000004") || selectProvince.equals("000004")) {
                                List<TestInfoMember.DataBean.CitysBean._$000004Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000004Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000005") || selectProvince.equals("000005")) {
                                List<TestInfoMember.DataBean.CitysBean._$000005Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000005Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000006") || selectProvince.equals("000006")) {
                                List<TestInfoMember.DataBean.CitysBean._$000006Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000006Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000007") || selectProvince.equals("000007")) {
                                List<TestInfoMember.DataBean.CitysBean._$000007Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000007Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000008") || selectProvince.equals("000008")) {
                                List<TestInfoMember.DataBean.CitysBean._$000008Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000008Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000009") || selectProvince.equals("000009")) {
                                List<TestInfoMember.DataBean.CitysBean._$000009Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000009Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000010") || selectProvince.equals("000010")) {
                                List<TestInfoMember.DataBean.CitysBean._$000010Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000010Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000011") || selectProvince.equals("000011")) {
                                List<TestInfoMember.DataBean.CitysBean._$000011Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000011Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000012") || selectProvince.equals("000012")) {
                                List<TestInfoMember.DataBean.CitysBean._$000012Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000012Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000013") || selectProvince.equals("000013")) {
                                List<TestInfoMember.DataBean.CitysBean._$000013Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000013Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000014") || selectProvince.equals("000014")) {
                                List<TestInfoMember.DataBean.CitysBean._$000014Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000014Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000015") || selectProvince.equals("000015")) {
                                List<TestInfoMember.DataBean.CitysBean._$000015Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000015Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000016") || selectProvince.equals("000016")) {
                                List<TestInfoMember.DataBean.CitysBean._$000016Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000016Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000017") || selectProvince.equals("000017")) {
                                List<TestInfoMember.DataBean.CitysBean._$000017Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000017Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000018") || selectProvince.equals("000018")) {
                                List<TestInfoMember.DataBean.CitysBean._$000018Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000018Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000019") || selectProvince.equals("000019")) {
                                List<TestInfoMember.DataBean.CitysBean._$000019Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000019Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000020") || selectProvince.equals("000020")) {
                                List<TestInfoMember.DataBean.CitysBean._$000020Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000020Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000021") || selectProvince.equals("000021")) {
                                List<TestInfoMember.DataBean.CitysBean._$000021Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000021Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000022") || selectProvince.equals("000022")) {
                                List<TestInfoMember.DataBean.CitysBean._$000022Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000022Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000023") || selectProvince.equals("000023")) {
                                List<TestInfoMember.DataBean.CitysBean._$000023Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000023Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000024") || selectProvince.equals("000024")) {
                                List<TestInfoMember.DataBean.CitysBean._$000024Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000024Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000025") || selectProvince.equals("000025")) {
                                List<TestInfoMember.DataBean.CitysBean._$000025Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000025Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000026") || selectProvince.equals("000026")) {
                                List<TestInfoMember.DataBean.CitysBean._$000026Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000026Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("000027") || selectProvince.equals("000027")) {
                                List<TestInfoMember.DataBean.CitysBean._$000027Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$000027Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            } else if (selectProvince.contains("999080") || selectProvince.equals("999080")) {
                                List<TestInfoMember.DataBean.CitysBean._$999080Bean> citysbean = (List<TestInfoMember.DataBean.CitysBean._$999080Bean>) option.get(i);
                                for (int j = 0; j < citysbean.size(); j++) {
                                    if (citysbean.get(j).getId().contains(selectCitys) || citysbean.get(j).getId().equals(selectCitys)) {
                                        setCityText(citysbean.get(j).getName());
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // A failed fetch shows the error text and closes the screen, because the form cannot
            // work without memberInfo.
            @Override
            public void onError(String error) {
                ToastUtils.show(error);
                finish();
            }
        });
    }

    /**
     * Checks the trimmed text and shows a toast on each failure. An empty value fails first, then
     * any length other than 11. The rest must be 1, then one of 3, 4, 5, 7 or 8, then nine digits.
     * For example, 13812345678 passes and 16812345678 fails on its second digit.
     */
    private boolean isValidPhone(final EditText phone) {
        if (TextUtils.isEmpty(phone.getText().toString().trim())) {
            ToastUtils.show("请输入联系方式");
            return false;
        } else if (phone.getText().toString().trim().length() != 11) {
            ToastUtils.show("电话格式不正确");
            return false;
        } else {
            Pattern p = Pattern.compile("[1][34578]\\d{9}");
            Matcher isMatch = p.matcher(phone.getText().toString().trim());
            if (isMatch.matches()) {
                return true;
            } else {
                ToastUtils.show("电话格式不正确");
                return false;
            }
        }
    }

    /**
     * Binds the views and wires their listeners. It reads testId, so onCreate must load the intent
     * extras before calling it, and it must run before loadMemberInfo because the response writes
     * into these views.
     */
    private void initView() {

        titleTv = findViewById(R.id.ac_test_info_title);
        nameEt = findViewById(R.id.ac_test_info_name);
        avatarIv = findViewById(R.id.ac_test_info_img);

        ImageView backImg = findViewById(R.id.ac_test_info_backImg);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves like the hardware back key. A new booking, with empty testId, asks for
                // confirmation with a dialog whose positive button finishes the screen; edit mode
                // finishes at once.
                if (TextUtils.isEmpty(testId)){
                    new androidx.appcompat.app.AlertDialog.Builder(context)
                            .setTitle("真的要放弃预约吗？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setNegativeButton("否", null)
                            .show();
                }else {
                    finish();
                }

            }
        });
        // Every selectable row routes to this activity's onClick, which dispatches on the view id.
        RelativeLayout sexRel = findViewById(R.id.ac_test_info_sexRel);
        sexRel.setOnClickListener(this);
        sexTv = findViewById(R.id.ac_test_info_sexTv);
        directionRecycler = findViewById(R.id.ac_test_info_recycler);
        final LinearLayout provinceRel = findViewById(R.id.ac_test_info_provincesRel);
        provinceRel.setOnClickListener(this);
        provinceTv = findViewById(R.id.ac_test_info_provincesTv);
        final LinearLayout cityRel = findViewById(R.id.ac_test_info_cityRel);
        cityRel.setOnClickListener(this);
        cityTv = findViewById(R.id.ac_test_info_cityTv);
        RelativeLayout positionRel = findViewById(R.id.ac_test_info_positionsRel);
        positionRel.setOnClickListener(this);
        positionTv = findViewById(R.id.ac_test_info_positionsTv);
        RelativeLayout callTypeRel = findViewById(R.id.ac_test_info_callTypeRel);
        callTypeRel.setOnClickListener(this);
        callTypeTv = findViewById(R.id.ac_test_info_callTypeTv);
        contactEt = findViewById(R.id.ac_test_info_editContent);
        wxEt = findViewById(R.id.ac_test_info_editContentWx);
        Button commitButton = findViewById(R.id.ac_test_info_commitBt);
        // Only edit mode replaces the button label; otherwise the layout's text stays.
        if (!TextUtils.isEmpty(testId)) {
            commitButton.setText("提交修改信息");
        }
        commitButton.setOnClickListener(this);

        final RelativeLayout mainLayout = findViewById(R.id.ac_test_info_layout);
        // Touching the background moves focus to the root layout and hides the soft keyboard using
        // contactEt's window token. Returning false lets the touch continue through normal
        // dispatch.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mainLayout.setFocusable(true);
                mainLayout.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(contactEt.getWindowToken(), 0);
                return false;
            }
        });
    }

    /**
     * Applies the same rules as isValidPhone without any toasts. Callback type "2" uses it to
     * accept a phone-shaped value before falling back to its own rules.
     */
    private boolean isValidPhoneQuietly(final EditText phone) {
        if (TextUtils.isEmpty(phone.getText().toString().trim())) {

            return false;
        } else if (phone.getText().toString().trim().length() != 11) {
            return false;
        } else {
            Pattern p = Pattern.compile("[1][34578]\\d{9}");
            Matcher isMatch = p.matcher(phone.getText().toString().trim());
            if (isMatch.matches()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Every branch needs memberInfo for its option lists, so taps that arrive before the load
     * response are dropped silently.
     */
    @Override
    public void onClick(View v) {
        if (memberInfo ==null){
            return;
        }
        if (v.getId() == R.id.ac_test_info_sexRel) {
            // Lists the gender names in server order and preselects the one equal to the current
            // label, falling back to index 0 when none matches.
            ArrayList<String> options = new ArrayList<>();

            options.clear();

            final List<TestInfoMember.DataBean.GendersBean> genders = memberInfo.getData().getGenders();
            int selectedIndex = 0;
            for (int i = 0; i < genders.size(); i++) {
                options.add(genders.get(i).getName());

                if (sexTv.getText().toString().equals(genders.get(i).getName())){
                    selectedIndex = i;
                }
            }

            // The picker reports the chosen index as options1. The handler maps that index back to
            // a name and then to an id.
            com.bigkoo.pickerview.view.OptionsPickerView<String> pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(ACTestInfo.this,
                    (options1, option2, options3, view) -> onGenderPicked(options, options1, option2, options3, view)).build();
            pvOptions.setPicker(options);

            pvOptions.setSelectOptions(selectedIndex);
            pvOptions.show();
        } else if (v.getId() == R.id.ac_test_info_provincesRel) {
            // Builds the province options the same way as genders. Changing the province can clear
            // the city in onProvincePicked.
            ArrayList<String> options = new ArrayList<>();

            options.clear();

            final List<TestInfoMember.DataBean.ProvincesBean> provinces = memberInfo.getData().getProvinces();
            int selectedIndex = 0;
            for (int i = 0; i < provinces.size(); i++) {
                options.add(provinces.get(i).getName());

                if (provinceTv.getText().toString().equals(provinces.get(i).getName())){
                    selectedIndex = i;
                }
            }

            com.bigkoo.pickerview.view.OptionsPickerView<String> pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(ACTestInfo.this,
                    (options1, option2, options3, view) -> onProvincePicked(options, options1, option2, options3, view)).build();
            pvOptions.setPicker(options);

            pvOptions.setSelectOptions(selectedIndex);
            pvOptions.show();
        } else if (v.getId() == R.id.ac_test_info_cityRel) {
            // The city list depends on the province, so the row does nothing until a province id
            // is known.
            if (provinceId.isEmpty()) {
                return;
            }

            // citys is null until the load response arrives, in which case the tap is ignored.
            if (citys != null) {
                ArrayList<String> options = new ArrayList<>();
                ArrayList<String> optionsId = new ArrayList<>();
                options.clear();
                optionsId.clear();
                // Stays true unless provinceId is in the no-city set below, which suppresses the
                // picker.
                boolean isSel = true;

                // Picks the city list by matching provinceId against each key, as a substring or
                // exact value. Names and ids go into two parallel lists so the picked index can be
                // mapped back to an id.
                if (provinceId.contains("000001") || provinceId.equals("000001")) {
                    List<TestInfoMember.DataBean.CitysBean._$000001Bean> citysbean = citys.get_$000001();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000002") || provinceId.equals("000002")) {
                    List<TestInfoMember.DataBean.CitysBean._$000002Bean> citysbean = citys.get_$000002();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000003") || provinceId.equals("000003")) {
                    List<TestInfoMember.DataBean.CitysBean._$000003Bean> citysbean = citys.get_$000003();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000004") || provinceId.equals("000004")) {
                    List<TestInfoMember.DataBean.CitysBean._$000004Bean> citysbean = citys.get_$000004();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000005") || provinceId.equals("000005")) {
                    List<TestInfoMember.DataBean.CitysBean._$000005Bean> citysbean = citys.get_$000005();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000006") || provinceId.equals("000006")) {
                    List<TestInfoMember.DataBean.CitysBean._$000006Bean> citysbean = citys.get_$000006();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000007") || provinceId.equals("000007")) {
                    List<TestInfoMember.DataBean.CitysBean._$000007Bean> citysbean = citys.get_$000007();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000008") || provinceId.equals("000008")) {
                    List<TestInfoMember.DataBean.CitysBean._$000008Bean> citysbean = citys.get_$000008();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000009") || provinceId.equals("000009")) {
                    List<TestInfoMember.DataBean.CitysBean._$000009Bean> citysbean = citys.get_$000009();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000010") || provinceId.equals("000010")) {
                    List<TestInfoMember.DataBean.CitysBean._$000010Bean> citysbean = citys.get_$000010();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000011") || provinceId.equals("000011")) {
                    List<TestInfoMember.DataBean.CitysBean._$000011Bean> citysbean = citys.get_$000011();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000012") || provinceId.equals("000012")) {
                    List<TestInfoMember.DataBean.CitysBean._$000012Bean> citysbean = citys.get_$000012();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000013") || provinceId.equals("000013")) {
                    List<TestInfoMember.DataBean.CitysBean._$000013Bean> citysbean = citys.get_$000013();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000014") || provinceId.equals("000014")) {
                    List<TestInfoMember.DataBean.CitysBean._$000014Bean> citysbean = citys.get_$000014();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000015") || provinceId.equals("000015")) {
                    List<TestInfoMember.DataBean.CitysBean._$000015Bean> citysbean = citys.get_$000015();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000016") || provinceId.equals("000016")) {
                    List<TestInfoMember.DataBean.CitysBean._$000016Bean> citysbean = citys.get_$000016();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000017") || provinceId.equals("000017")) {
                    List<TestInfoMember.DataBean.CitysBean._$000017Bean> citysbean = citys.get_$000017();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000018") || provinceId.equals("000018")) {
                    List<TestInfoMember.DataBean.CitysBean._$000018Bean> citysbean = citys.get_$000018();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000019") || provinceId.equals("000019")) {
                    List<TestInfoMember.DataBean.CitysBean._$000019Bean> citysbean = citys.get_$000019();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000020") || provinceId.equals("000020")) {
                    List<TestInfoMember.DataBean.CitysBean._$000020Bean> citysbean = citys.get_$000020();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000021") || provinceId.equals("000021")) {
                    List<TestInfoMember.DataBean.CitysBean._$000021Bean> citysbean = citys.get_$000021();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000022") || provinceId.equals("000022")) {
                    List<TestInfoMember.DataBean.CitysBean._$000022Bean> citysbean = citys.get_$000022();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000023") || provinceId.equals("000023")) {
                    List<TestInfoMember.DataBean.CitysBean._$000023Bean> citysbean = citys.get_$000023();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000024") || provinceId.equals("000024")) {
                    List<TestInfoMember.DataBean.CitysBean._$000024Bean> citysbean = citys.get_$000024();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000025") || provinceId.equals("000025")) {
                    List<TestInfoMember.DataBean.CitysBean._$000025Bean> citysbean = citys.get_$000025();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000026") || provinceId.equals("000026")) {
                    List<TestInfoMember.DataBean.CitysBean._$000026Bean> citysbean = citys.get_$000026();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("000027") || provinceId.equals("000027")) {
                    List<TestInfoMember.DataBean.CitysBean._$000027Bean> citysbean = citys.get_$000027();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                } else if (provinceId.contains("999080") || provinceId.equals("999080")) {
                    List<TestInfoMember.DataBean.CitysBean._$999080Bean> citysbean = citys.get_$999080();
                    for (int i = 0; i < citysbean.size(); i++) {
                        options.add(citysbean.get(i).getName());
                        optionsId.add(citysbean.get(i).getId());
                    }
                }

                // These provinces have no city list: reset the city and skip the picker
                if (provinceId.contains("100000") || provinceId.equals("100000") ||
                        provinceId.contains("300000") || provinceId.equals("300000") ||
                        provinceId.contains("200000") || provinceId.equals("200000") ||
                        provinceId.contains("400000") || provinceId.equals("400000") ||
                        provinceId.contains("999077") || provinceId.equals("999077") ||
                        provinceId.contains("999078") || provinceId.equals("999078") ||
                        provinceId.contains("999079") || provinceId.equals("999079")) {
                    cityTv.setText("选择");
                    cityTv.setTextColor(Color.parseColor("#999999"));
                    cityId = "";
                    isSel = false;
                }

                // The city picker always preselects index 0 rather than the current city label.
                if (isSel) {
                    com.bigkoo.pickerview.view.OptionsPickerView<String> pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(ACTestInfo.this,
                            (options1, option2, options3, view) -> onCityPicked(options, optionsId, options1, option2, options3, view)).build();
                    pvOptions.setPicker(options);

                    pvOptions.setSelectOptions(0);
                    pvOptions.show();
                }
            }
        } else if (v.getId() == R.id.ac_test_info_positionsRel) {
            // Builds the position options like the others, preselecting by the current label.
            ArrayList<String> options = new ArrayList<>();

            options.clear();

            final List<TestInfoMember.DataBean.PositionsBean> positions = memberInfo.getData().getPositions();
            int selectedIndex = 0;
            for (int i = 0; i < positions.size(); i++) {
                options.add(positions.get(i).getName());
                if (positionTv.getText().toString().equals(positions.get(i).getName())){
                    selectedIndex = i;
                }
            }

            com.bigkoo.pickerview.view.OptionsPickerView<String> pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(ACTestInfo.this,
                    (options1, option2, options3, view) -> onPositionPicked(options, options1, option2, options3, view)).build();
            pvOptions.setPicker(options);

            pvOptions.setSelectOptions(selectedIndex);
            pvOptions.show();
        } else if (v.getId() == R.id.ac_test_info_callTypeRel) {
            // Builds the callback type options. Picking one also swaps which contact field is
            // visible.
            ArrayList<String> options = new ArrayList<>();

            options.clear();

            final List<TestInfoMember.DataBean.CallbackTypesBean> typesBeans = memberInfo.getData().getCallback_types();
            int selectedIndex = 0;
            for (int i = 0; i < typesBeans.size(); i++) {
                options.add(typesBeans.get(i).getName());
                if (callTypeTv.getText().toString().equals(typesBeans.get(i).getName())){
                    selectedIndex = i;
                }
            }

            com.bigkoo.pickerview.view.OptionsPickerView<String> pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(ACTestInfo.this,
                    (options1, option2, options3, view) -> onCallTypePicked(options, options1, option2, options3, view)).build();
            pvOptions.setPicker(options);

            pvOptions.setSelectOptions(selectedIndex);
            pvOptions.show();
        } else if (v.getId() == R.id.ac_test_info_commitBt) {
            // The analytics event differs between a new booking and an edit; it fires before any
            // validation, so failed attempts are counted too.
            if (TextUtils.isEmpty(testId)) {
                AnalyticsUtil.onEvent("test_form_button");
            } else {
                AnalyticsUtil.onEvent("test_submit");
            }

            // Without a connection, submission stops with a toast and nothing is sent.
            if (!CommonUtils.isNetworkConnected(context)) {
                ToastUtils.show("提交失败，请稍后重试");
                return;
            }

            if (memberInfo == null) {
                return;
            }

            String name = nameEt.getText().toString().trim();

            // Validation runs in order: name, then directions, then province, then contact. The
            // first failure shows a toast and stops. An empty name is reported by the else branch
            // at the end.
            if (!name.isEmpty()) {

                // Joins the ids with commas and no trailing comma. For example, ["3","9"] becomes
                // "3,9" and ["3"] becomes "3". An empty selection stops submission.
                if (selectedDirections.size()>0) {
                    if (selectedDirections.size() == 1) {
                        directionIds = selectedDirections.get(0);
                    } else {
                        StringBuffer sb = new StringBuffer();
                        for (int m = 0; m < selectedDirections.size(); m++) {
                            if (m != selectedDirections.size() - 1) {
                                sb.append(selectedDirections.get(m));
                                sb.append(",");
                            } else {
                                sb.append(selectedDirections.get(m));
                            }
                        }
                        directionIds = sb.toString();
                    }
                } else {
                    ToastUtils.show("请勾选专业");
                    return;
                }

                // The province is required but the city is optional; cityId is sent only when
                // non-empty.
                if (provinceId.isEmpty()) {
                    ToastUtils.show("请选择市区");
                    return;
                }

                String contact = "";
                // Type "3" accepts a trimmed length of 5 to 10 inclusive, without checking the
                // characters. For example, a 4-character value is rejected.
                if (callbackTypeId.equals("3")) {
                    String qq = contactEt.getText().toString().trim();
                    if (qq.length()<5 || qq.length()>10) {
                        ToastUtils.show("QQ号格式不正确");
                        return;
                    }

                    contact = qq;
                } else if (callbackTypeId.equals("1")) {
                    if (!isValidPhone(contactEt)) {
                        return;
                    }

                    contact = contactEt.getText().toString().trim();
                } else if (callbackTypeId.equals("2")) {
                    // Type "2" accepts a phone-shaped value outright. Otherwise the value must be
                    // non-empty, 5 to 20 characters long, and start with a letter. For example,
                    // "a1234" passes and "1abcd" fails.
                    if (!isValidPhoneQuietly(wxEt)) {
                        String wx = wxEt.getText().toString().trim();

                        if (wx.isEmpty()) {
                            ToastUtils.show("微信号格式不正确");
                            return;
                        }

                        if (wx.length() <5 || wx.length()>20) {
                            ToastUtils.show("微信号格式不正确");
                            return;
                        }

                        if (!wx.substring(0, 1).matches("[a-zA-Z]")) {
                            ToastUtils.show("微信号格式不正确");
                            return;
                        }
                    }

                    contact = wxEt.getText().toString().trim();
                }
                // Each of the three branches leaves contact non-empty when it passes. This
                // fallback to the saved mobile applies only when callbackTypeId is none of "1",
                // "2" or "3".
                if (contact.isEmpty()){
                    contact = memberInfo.getData().getInfo().getMobile();
                }

                // Core fields are always put into the form. City, teacher, organ, source site and
                // test id follow only when non-empty, and specialty is put unconditionally.
                HttpUtils.RequestParams forms = HttpUtils.createParams()
                        .put("source_type", sourceType)
                        .put("source_id", sourceId)
                        .put("fr", fromSource)
                        .put("id", teacherInfoId)
                        .put("name", name)
                        .put("gender", genderId)
                        .put("direction", directionIds)
                        .put("province", provinceId)
                        .put("position", positionId)
                        .put("callback_type", callbackTypeId)
                        .put("mobile", contact);

                if (!TextUtils.isEmpty(cityId)) {
                    forms.put("city", cityId);
                }
                if (!TextUtils.isEmpty(teacherId)) {
                    forms.put("teacher_id", teacherId);
                }
                if (!TextUtils.isEmpty(organId)) {
                    forms.put("organ_id", organId);
                }
                if (!TextUtils.isEmpty(sourceSite)) {
                    forms.put("source_site", sourceSite);
                }
                if (!TextUtils.isEmpty(testId)) {
                    forms.put("test_id", testId);
                }
                forms.put("specialty", specialty);

                Gson gson = new Gson();

                // Posts the update and parses the reply the same way the load does, before Gson
                // reads it into ResponseMenberUpdate.
                HttpUtils.postRequest(AppConfig.baseUrl, "test_member_update", forms.build(), new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] response) {
                        String result = null;
                        try {
                            result = new String(response, StandardCharsets.UTF_8);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        result = UnicodeDecoder.decodeUnicodeEscapes(result);

                        ResponseMenberUpdate data = gson.fromJson(result, ResponseMenberUpdate.class);
                        // The server message is shown for every reply. Only code 200 broadcasts
                        // the change and closes the screen; any other code leaves the form open
                        // for another try.
                        ToastUtils.show(data.getMsg());
                        if (data.getCode() == 200) {
                            BusMng.INSTANCE.postTestSucNotify(teacherInfoId, true);
                            // The booking change is keyed by teacherId when present, otherwise by
                            // teacherInfoId, matching the id the screen was opened with.
                            TeacherBookingHelper.notifyBookingChanged(context, TextUtils.isEmpty(teacherId) ? teacherInfoId : teacherId, true);
                            finish();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // A network error keeps the form open with the user's input intact.
                        ToastUtils.show(error);
                    }
                });
            } else {
                ToastUtils.show("请填写姓名");
            }
        }
    }

    /**
     * Sets the label from the picked index, then finds the id by name. If two genders share a
     * name, the first one's id is used.
     */
    private void onGenderPicked(ArrayList<String> options, int options1, int option2, int options3, View v) {
        sexTv.setText(options.get(options1));

        for (int i = 0; i < memberInfo.getData().getGenders().size(); i++) {
            if (memberInfo.getData().getGenders().get(i).getName().equals(options.get(options1))) {
                genderId = memberInfo.getData().getGenders().get(i).getId();
                break;
            }
        }
    }

    /**
     * The city is cleared only when the picked province name differs from the current label, so
     * picking the same province again keeps the city. The province id is then found by name.
     */
    private void onProvincePicked(ArrayList<String> options, int options1, int option2, int options3, View v) {
        if (!provinceTv.getText().toString().trim().equals(options.get(options1))){
            cityTv.setText("选择");
            cityTv.setTextColor(Color.parseColor("#999999"));
            cityId = "";
        }

        provinceTv.setText(options.get(options1));

        for (int i = 0; i < memberInfo.getData().getProvinces().size(); i++) {
            if (memberInfo.getData().getProvinces().get(i).getName().equals(options.get(options1))) {
                provinceId = memberInfo.getData().getProvinces().get(i).getId();
                break;
            }
        }
    }

    /**
     * The picked index is read from the parallel optionsId list built in onClick, so names and ids
     * must stay in the same order.
     */
    private void onCityPicked(ArrayList<String> options, ArrayList<String> optionsId, int options1, int option2, int options3, View v) {
        cityTv.setText(options.get(options1));
        cityTv.setTextColor(Color.parseColor("#333333"));
        cityId = optionsId.get(options1);
    }

    /**
     * Sets the label and then finds positionId by matching names, stopping at the first match.
     */
    private void onPositionPicked(ArrayList<String> options, int options1, int option2, int options3, View v) {
        positionTv.setText(options.get(options1));

        for (int i = 0; i < memberInfo.getData().getPositions().size(); i++) {
            if (memberInfo.getData().getPositions().get(i).getName().equals(options.get(options1))) {
                positionId = memberInfo.getData().getPositions().get(i).getId();
                break;
            }
        }
    }

    /**
     * After finding the id by name, any non-empty text is carried across to the field that becomes
     * visible. For example, switching to "1" copies wxEt into contactEt. Types "1" and "3" share
     * contactEt, so moving between them keeps its text.
     */
    private void onCallTypePicked(ArrayList<String> options, int options1, int option2, int options3, View v) {
        callTypeTv.setText(options.get(options1));

        for (int i = 0; i < memberInfo.getData().getCallback_types().size(); i++) {
            if (memberInfo.getData().getCallback_types().get(i).getName().equals(options.get(options1))) {
                callbackTypeId = memberInfo.getData().getCallback_types().get(i).getId();
                break;
            }
        }

        if (callbackTypeId.equals("1")) {
            if (!wxEt.getText().toString().trim().isEmpty()){
                contactEt.setText(wxEt.getText().toString().trim());
            }

            contactEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            contactEt.setVisibility(View.VISIBLE);
            wxEt.setVisibility(View.GONE);
        } else if (callbackTypeId.equals("2")) {
            if (!contactEt.getText().toString().trim().isEmpty()){
                wxEt.setText(contactEt.getText().toString().trim());
            }

            wxEt.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(20) });
            wxEt.setVisibility(View.VISIBLE);
            contactEt.setVisibility(View.GONE);
        } else if (callbackTypeId.equals("3")) {
            if (!wxEt.getText().toString().trim().isEmpty()){
                contactEt.setText(wxEt.getText().toString().trim());
            }

            contactEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            contactEt.setVisibility(View.VISIBLE);
            wxEt.setVisibility(View.GONE);
        }
    }

    /**
     * The dark color marks a chosen city, while the reset paths restore the placeholder label in
     * grey.
     */
    private void setCityText(String text) {
        cityTv.setText(text);
        cityTv.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * The order of steps matters: extras are read before initView, which checks testId, and
     * initView runs before loadMemberInfo, whose callback writes into the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsUtil.onEvent("test_register");

        // Android requires requestWindowFeature to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_actest_info);
        this.context = this;

        teacherInfoId = getIntent().getStringExtra("teacherInfoId");

        if (TextUtils.isEmpty(teacherInfoId)) {
            teacherInfoId = getIntent().getStringExtra("id");
        }

        teacherId = getIntent().getStringExtra("teacher_id");
        organId = getIntent().getStringExtra("organ_id");

        sourceType = getIntent().getStringExtra("source_type");
        if (TextUtils.isEmpty(sourceType)) {
            sourceType = "1";
        }
        fromSource = getIntent().getStringExtra("fr");
        sourceId = getIntent().getStringExtra("source_id");
        if (TextUtils.isEmpty(sourceId)) {
            sourceId = "1";
        }
        sourceSite = getIntent().getStringExtra("source_site");
        testId = getIntent().getStringExtra("test_id");
        specialty = getIntent().getStringExtra("specialty");

        teacherPosition = getIntent().getIntExtra("teacherPosition", 0);

        // Without either teacher id there is nothing to load, so the screen closes before binding
        // views or making a request.
        if (TextUtils.isEmpty(teacherInfoId) && TextUtils.isEmpty(teacherId)) {
            ToastUtils.show("teacher ID is null");
            finish();
            return;
        }

        // Clears the list so the load callback starts from an empty selection.
        selectedDirections.clear();

        CommonUtils.initConfig(this);

        initView();

        loadMemberInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling never finishes the screen.
        // A new booking closes only through the dialog's positive button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.isEmpty(testId)){
                new androidx.appcompat.app.AlertDialog.Builder(context)
                        .setTitle("真的要放弃预约吗？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setNegativeButton("否", null)
                        .show();
            }else {
                finish();
            }

            return true;
        }

        // Other keys keep the default behaviour.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
