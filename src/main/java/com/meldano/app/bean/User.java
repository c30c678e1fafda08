/*
 * Keeps the signed-in account as one process-wide instance whose public string fields mirror a
 * private SharedPreferences file named User. appInit or getInstance(Context) creates the instance
 * once and fills every field from that file through loadData; getInstance() only returns whatever
 * already exists. saveData(JSONObject) wipes both the file and the fields, copies a login response
 * into the fields and writes them all back, while clearDate performs the wipe alone. The is*
 * methods answer role and status questions from the in-memory fields only and never read the file.
 */
package com.meldano.app.bean;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public final class User implements Serializable {

	private static final long serialVersionUID = 3322014025824937513L;

	/**
	 * Single shared instance. It stays null until appInit or getInstance(Context) runs, so
	 * getInstance() can return null before then.
	 */
	private static User sInstance;

	private Context mContext;
	private SharedPreferences mPref;

	/**
	 * Declared apart from the other fields, but loaded, saved and cleared with them like the rest.
	 */
	public String service_number;
	public String teacher_score;
	public String teacher_experience;

	private User(Context context) {
		// Keeps the application context, so the instance held in a static field does not keep hold
		// of whatever Activity or Service was passed in.
		mContext = context.getApplicationContext();
		// Every read and write in this class goes through this one file. The key names must match
		// across loadData, saveData and clearDate, or values are lost between runs.
		mPref = mContext.getSharedPreferences("User", Context.MODE_PRIVATE);
	}

	public static void appInit(Application app) {
		// Same lazy creation as getInstance(Context), but not synchronized. Calling it during
		// Application setup means that later getInstance() calls find the instance.
		if (sInstance == null) {
			sInstance = new User(app);
			sInstance.loadData();
		}
	}

	public String token;
	public String token_im;
	public String id;
	public String state; // 权限

	public String type; // 用户类型
	public String avatar;

	// 注册时,用户基本资料信息
	public String name;
	public String school;
	public String gender;
	public String gender_code;
	public String member_position_format;
	public String member_position;
	public String direction;
	public String direction_code;
	public String district;
	public String district_code;
	public String city;
	public String city_code;
	public String culture_points;
	public String teacher_qualified;
	public String teacher_state;
	public String state_code;
	public String target_school;
	public String recommend_name;
	public String description;
	public String introduction;
	public String students_level;
	public String students_level_code;
	public String score;
	public String specialty;
	public String check_code;
	public String check;
	public String is_train;
	public String is_train_code;

	public String is_mobile; // 是否已绑定手机号 1-是, 2-否
	
	// Im Info
	public String nonce;
	public String timestamp;
	public String signature;


	public String teacher_introduction;
	public String teacher_talk;

	public String teacher_result;
	public String identity_auth;
	public String education_auth;
	public String specialty_auth;

	private void clearAll() {
		// Sets every field to null rather than to the empty strings that loadData uses.
		// TextUtils.isEmpty treats null and empty alike, but equals-based checks such as
		// isBindMobile see null as neither 1 nor 2.
		token = id = state = type = avatar = null;
		name = school = gender = gender_code = member_position_format = null;
		member_position = direction = direction_code = district = district_code = city = city_code = null;
		culture_points = teacher_qualified = teacher_state = state_code = target_school = null;
		token_im = recommend_name = description = introduction = null;
		students_level = students_level_code = score = specialty = null;
		check_code = check = is_train = is_train_code = is_mobile = null;
		nonce = timestamp = signature = null;
		teacher_introduction = teacher_talk = teacher_score = teacher_result = teacher_experience = null;
		service_number = null;
		identity_auth = education_auth = specialty_auth = null;
	}

	/**
	 * Creates and loads the instance on the first call, then returns that same instance whatever
	 * context is passed later. It is synchronized so two first calls do not each build one.
	 */
	@Deprecated
	public synchronized static final User getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new User(context);
			sInstance.loadData();
		}

		return sInstance;
	}

	/**
	 * Returns null if neither appInit nor getInstance(Context) has run yet.
	 */
	public synchronized static User getInstance() {
		return sInstance;
	}

	/**
	 * Reads every key with an empty-string default, so on a fresh install every field is an empty
	 * string and isLogin returns false.
	 */
	private final void loadData() {
		SharedPreferences p = mPref;
		token = p.getString("token", "");
		id = p.getString("id", "");
		state = p.getString("state", "");
		type = p.getString("type", "");
		avatar = p.getString("avatar", "");
		name = p.getString("name", "");
		school = p.getString("school", "");
		gender = p.getString("gender", "");
		gender_code = p.getString("gender_code", "");
		member_position_format = p.getString("member_position_format", "");
		member_position = p.getString("member_position", "");
		direction = p.getString("direction", "");
		direction_code = p.getString("direction_code", "");
		district = p.getString("district", "");
		district_code = p.getString("district_code", "");
		city = p.getString("city", "");
		city_code = p.getString("city_code", "");
		culture_points = p.getString("culture_points", "");
		teacher_qualified = p.getString("teacher_qualified", "");
		teacher_state = p.getString("teacher_state", "");
		state_code = p.getString("state_code", "");
		target_school = p.getString("target_school", "");
		token_im = p.getString("token_im", "");
		recommend_name = p.getString("recommend_name", "");
		description = p.getString("description", "");
		introduction = p.getString("introduction", "");
		students_level = p.getString("students_level", "");
		students_level_code = p.getString("students_level_code", "");
		score = p.getString("score", "");
		specialty = p.getString("specialty", "");
		check_code = p.getString("check_code", "");
		check = p.getString("check", "");
		is_train_code = p.getString("is_train_code", "");
		is_train = p.getString("is_train", "");
		is_mobile = p.getString("is_mobile", "");
		nonce = p.getString("nonce", "");
		timestamp = p.getString("timestamp", "");
		signature = p.getString("signature", "");
		teacher_introduction = p.getString("teacher_introduction", "");
		teacher_talk = p.getString("teacher_talk", "");
		teacher_score = p.getString("teacher_score", "");
		teacher_result = p.getString("teacher_result", "");
		teacher_experience = p.getString("teacher_experience", "");
		service_number = p.getString("service_number", "");
		identity_auth = p.getString("identity_auth", "");
		education_auth = p.getString("education_auth", "");
		specialty_auth = p.getString("specialty_auth", "");
	}

	/**
	 * Expects a response with token, id and type at the top level, profile values under info and
	 * messaging credentials under im.
	 */
	public final void saveData(JSONObject obj) {
		// This call must come first, because it nulls every field through clearAll and would erase
		// the assignments below if run after them. Where a key is missing inside an object that is
		// present, optString returns an empty string.
		clearDate();
		token = obj.optString("token");
		id = obj.optString("id");
		type = obj.optString("type");

		JSONObject info = obj.optJSONObject("info");
		// Without an info object the profile fields stay null from the wipe, so isInfoDone and
		// isLogin return false even when a token arrived.
		if (info != null) {
			avatar = info.optString("avatar");
			state = info.optString("state");
			state_code = info.optString("state_code");
			description = info.optString("description");
			name = info.optString("name");
			school = info.optString("school");
			gender = info.optString("gender");
			gender_code = info.optString("gender_code");
			member_position_format = info
					.optString("member_position_format");
			member_position = info.optString("member_position");
			direction = info.optString("direction");
			direction_code = info.optString("direction_code");
			district = info.optString("district");
			district_code = info.optString("district_code");
			city = info.optString("city");
			city_code = info.optString("city_code");
			culture_points = info.optString("culture_points");
			teacher_qualified = info.optString("teacher_qualified");
			teacher_state = info.optString("teacher_state");
			target_school = info.optString("target_school");
			recommend_name = info.optString("recommend_name");
			description = info.optString("description");
			introduction = info.optString("introduction");
			students_level = info.optString("students_level");
			students_level_code = info.optString("students_level_code");
			score = info.optString("score");
			specialty = info.optString("specialty");
			check_code = info.optString("check_code");
			check = info.optString("check");
			is_train_code = info.optString("is_train_code");
			is_train = info.optString("is_train");
			is_mobile = info.optString("is_mobile");
			teacher_introduction = info.optString("teacher_introduction");
			teacher_talk = info.optString("teacher_talk");
			teacher_score = info.optString("teacher_score");
			teacher_result = info.optString("teacher_result");
			teacher_experience = info.optString("teacher_experience");
			service_number = info.optString("service_number");
			identity_auth = info.optString("identity_auth");
			education_auth = info.optString("education_auth");
			specialty_auth = info.optString("specialty_auth");

		}

		JSONObject im = obj.optJSONObject("im");
		if (im != null) {
			nonce = im.optString("nonce");
			timestamp = im.optString("timestamp");
			signature = im.optString("signature");
			// The token key inside im fills token_im, which is separate from the top-level login
			// token.
			token_im = im.optString("token");
		}
		// Writes every field back with commit, which blocks until the file is written. It runs
		// after both optional blocks so that the file matches the fields just set.
		Editor e = mPref.edit();
		e.putString("token", token);
		e.putString("id", id);
		e.putString("state", state);
		e.putString("type", type);
		e.putString("avatar", avatar);
		e.putString("name", name);
		e.putString("school", school);
		e.putString("gender", gender);
		e.putString("gender_code", gender_code);
		e.putString("member_position_format", member_position_format);
		e.putString("member_position", member_position);
		e.putString("direction", direction);
		e.putString("direction_code", direction_code);
		e.putString("district", district);
		e.putString("district_code", district_code);
		e.putString("city", city);
		e.putString("city_code", city_code);
		e.putString("culture_points", culture_points);
		e.putString("teacher_qualified", teacher_qualified);
		e.putString("teacher_state", teacher_state);
		e.putString("state_code", state_code);
		e.putString("target_school", target_school);
		e.putString("recommend_name", recommend_name);
		e.putString("description", description);
		e.putString("introduction", introduction);
		e.putString("students_level", students_level);
		e.putString("students_level_code", students_level_code);
		e.putString("score", score);
		e.putString("specialty", specialty);
		e.putString("check_code", check_code);
		e.putString("check", check);
		e.putString("is_train", is_train);
		e.putString("is_train_code", is_train_code);
		e.putString("is_mobile", is_mobile);
		e.putString("nonce", nonce);
		e.putString("timestamp", timestamp);
		e.putString("signature", signature);
		e.putString("token_im", token_im);
		e.putString("teacher_introduction", teacher_introduction);
		e.putString("teacher_talk", teacher_talk);
		e.putString("teacher_score", teacher_score);
		e.putString("teacher_result", teacher_result);
		e.putString("teacher_experience", teacher_experience);
		e.putString("service_number", service_number);
		e.putString("identity_auth", identity_auth);
		e.putString("education_auth", education_auth);
		e.putString("specialty_auth", specialty_auth);
		e.commit();
	}

	/**
	 * Writes only the type key to the file; the type field on this instance is not assigned here.
	 */
	public final void saveData(String type) {
		Editor e = mPref.edit();
		e.putString("type", type);
		e.commit();
	}

	public final void clearDate() {

		SharedPreferences preferences = mPref;
		// Returns without touching the fields when no preferences are available, so clearAll is
		// not reached in that case.
		if (preferences == null) {
			return;
		}

		// Writes an empty string for each key rather than removing it, so a later loadData reads
		// the same empty values its defaults would give.
		Editor editor = preferences.edit();

		editor.putString("token", "");// 用户登录成功服务器返回的token

		editor.putString("id", "");
		editor.putString("state", "");// 权限

		editor.putString("type", "");// 用户类型
		editor.putString("avatar", "");

		editor.putString("name", ""); // 用户基本资料信息
		editor.putString("school", "");
		editor.putString("gender", "");
		editor.putString("gender_code", "");
		editor.putString("member_position_format", "");
		editor.putString("member_position", "");
		editor.putString("direction", "");
		editor.putString("direction_code", "");
		editor.putString("district", "");
		editor.putString("district_code", "");

		editor.putString("city", "");
		editor.putString("city_code", "");

		editor.putString("culture_points", "");
		editor.putString("teacher_qualified", "");
		editor.putString("teacher_state", "");

		editor.putString("state_code", "");
		editor.putString("target_school", "");
		editor.putString("recommend_name", "");
		editor.putString("description", "");
		editor.putString("introduction", "");
		editor.putString("students_level", "");
		editor.putString("students_level_code", "");
		editor.putString("score", "");
		editor.putString("specialty", "");
		editor.putString("check_code", "");
		editor.putString("check", "");
		editor.putString("is_train", "");
		editor.putString("is_train_code", "");
		editor.putString("is_mobile", "");
		editor.putString("nonce", "");
		editor.putString("timestamp", "");
		editor.putString("signature", "");
		editor.putString("token_im", "");
		editor.putString("teacher_introduction", "");
		editor.putString("teacher_talk", "");
		editor.putString("teacher_score", "");
		editor.putString("teacher_result", "");
		editor.putString("teacher_experience", "");
		editor.putString("service_number", "");
		editor.putString("identity_auth", "");
		editor.putString("education_auth", "");
		editor.putString("specialty_auth", "");
		// Fields are nulled before the commit, so this instance is already cleared whatever the
		// write returns.
		clearAll();
		editor.commit();
	}

	public boolean isBusiness() {
		// Type codes 3, 4 and 5 all count; a null or empty type matches none of them.
		return "3".equals(type) || "4".equals(type) || "5".equals(type);
	}

	public boolean isTeacher4Auth() {
		// Requires both type 2 and check_code 10; type 2 alone satisfies only isTeacher.
		return "2".equals(type) && "10".equals(check_code);
	}

	public boolean isTeacher() {
		return "2".equals(type);
	}

	/* 兄弟姐妹 */
	public boolean isBrotherSister() {
		// Compared as an exact string, so a type of 1.90 or 1 does not match here; isStudent
		// matches only 1.
		return "1.9".equals(type);
	}

	/* 学生 */
	public boolean isStudent() {
		return "1".equals(type);
	}

	public boolean isImTokenExit() {
		// True for any non-empty token_im; its content is not examined.
		return !TextUtils.isEmpty(token_im);
	}

	/* 是否绑定手机 */
	public boolean isBindMobile() {
		// Only an explicit 2 means unbound. A 1 returns true here, a 2 returns false below, and
		// null, an empty string or any other value also returns true.
		if (TextUtils.equals(is_mobile, "1")) {
			return true;
		}
		return !TextUtils.equals(is_mobile, "2");
	}

	public boolean isInfoDone() {
		// A non-empty name is the only test used for a completed profile.
		return !TextUtils.isEmpty(name);
	}

	public boolean isLogin() {
		// Needs both a login token and a profile name. After clearDate both are null, so this
		// returns false.
		return !TextUtils.isEmpty(token) && isInfoDone();
	}

	public long getId() {
		long r;
		try {
			// Long.parseLong throws NumberFormatException for both null and an empty string. A
			// cleared or fresh user therefore yields 0, as does a non-numeric id such as abc.
			r = Long.parseLong(id);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			r = 0;
		}
		return r;
	}

	public void updateBindMobile() {
		is_mobile = "1";
		// Updates the field and the file together. Here apply writes asynchronously, while the
		// other writes in this class use commit.
		mPref.edit().putString("is_mobile", "1").apply();
	}

	@Override
	public String toString() {
		// Includes every stored field, the tokens and signature among them, plus the context and
		// preferences objects.
		return "User{" +
				"token='" + token + '\'' +
				", token_im='" + token_im + '\'' +
				", id='" + id + '\'' +
				", state='" + state + '\'' +
				", type='" + type + '\'' +
				", avatar='" + avatar + '\'' +
				", name='" + name + '\'' +
				", school='" + school + '\'' +
				", gender='" + gender + '\'' +
				", gender_code='" + gender_code + '\'' +
				", member_position_format='" + member_position_format + '\'' +
				", member_position='" + member_position + '\'' +
				", direction='" + direction + '\'' +
				", direction_code='" + direction_code + '\'' +
				", district='" + district + '\'' +
				", district_code='" + district_code + '\'' +
				", city='" + city + '\'' +
				", city_code='" + city_code + '\'' +
				", culture_points='" + culture_points + '\'' +
				", teacher_qualified='" + teacher_qualified + '\'' +
				", teacher_state='" + teacher_state + '\'' +
				", state_code='" + state_code + '\'' +
				", target_school='" + target_school + '\'' +
				", recommend_name='" + recommend_name + '\'' +
				", description='" + description + '\'' +
				", introduction='" + introduction + '\'' +
				", students_level='" + students_level + '\'' +
				", students_level_code='" + students_level_code + '\'' +
				", score='" + score + '\'' +
				", specialty='" + specialty + '\'' +
				", check_code='" + check_code + '\'' +
				", check='" + check + '\'' +
				", is_train='" + is_train + '\'' +
				", is_train_code='" + is_train_code + '\'' +
				", is_mobile='" + is_mobile + '\'' +
				", nonce='" + nonce + '\'' +
				", timestamp='" + timestamp + '\'' +
				", signature='" + signature + '\'' +
				", teacher_introduction='" + teacher_introduction + '\'' +
				", teacher_talk='" + teacher_talk + '\'' +
				", teacher_score='" + teacher_score + '\'' +
				", teacher_result='" + teacher_result + '\'' +
				", teacher_experience='" + teacher_experience + '\'' +
				", service_number='" + service_number + '\'' +
				", identity_auth='" + identity_auth + '\'' +
				", education_auth='" + education_auth + '\'' +
				", specialty_auth='" + specialty_auth + '\'' +
				", mContext=" + mContext +
				", mPref=" + mPref +
				'}';
	}
}
