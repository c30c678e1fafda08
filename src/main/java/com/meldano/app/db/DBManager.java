/*
 * Static helpers that read and write user_info, bbs_new_desc, me_item and schedule_table through
 * the shared DBUtil instance. Writes check first and then choose: a private isXxxExist helper
 * counts rows matching the key, and the caller inserts a new row when it finds none or updates
 * every matching row otherwise. Reads run the same SELECT and return one column of the first row,
 * falling back to an empty string (null for getUserInfo) when nothing matches or reading fails.
 * Key values are always bound as ? arguments.
 */
package com.meldano.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.meldano.app.bean.TeacherInfo;
import com.meldano.app.db.TableSchema.BbsNewDesc;
import com.meldano.app.db.TableSchema.MeItem;
import com.meldano.app.db.TableSchema.ScheduleTable;
import com.meldano.app.utils.LogUtil;

import io.rong.imlib.model.UserInfo;

public class DBManager {
	
	/**
	 * Fixed key in bbs_new_desc under which getBbsDescDate4Friend keeps its own row, apart from
	 * rows keyed by other ids.
	 */
	public static final String FRIEND_ID = "-100";

	/**
	 * 查询数据集合中是否存在数据
	 */
	private static boolean isExist(Context context, String id) {
		String sql = "SELECT * FROM " + TableSchema.UserInfo.TABLE_NAME + " WHERE "
				+ TableSchema.UserInfo.ID + " = ? ";
		Cursor cursor = DBUtil.getInstance(context).selectData(sql,
				new String[] { id });
		boolean isExist;
		try {
			// A null cursor or any exception counts as not existing, so insertData then falls
			// through to an insert.
			isExist = cursor != null && cursor.getCount() > 0;
			cursor.close();
		} catch (Exception e) {
			isExist = false;
		}
		return isExist;
	}

	public static void insertData(Context context,
			TeacherInfo.Member m_member) {
		// 查询是否存在
		if (!isExist(context, m_member.id)) {// 如果不存在则插入新的名师
			ContentValues values = new ContentValues();
			values.put(TableSchema.UserInfo.NAME, m_member.name);
			values.put(TableSchema.UserInfo.ID, m_member.id);
			values.put(TableSchema.UserInfo.LOGO, m_member.avatar);
			DBUtil.getInstance(context).insertData(TableSchema.UserInfo.TABLE_NAME, values);
			LogUtil.d("not exist,insert to DB");
		} else {
			LogUtil.d("exist,no need insert");
		}
	}

	/**
	 * 获取用户信息
	 */
	public static UserInfo getUserInfo(Context context, String id) {
		String sql = "SELECT * FROM " + TableSchema.UserInfo.TABLE_NAME + " WHERE "
				+ TableSchema.UserInfo.ID + " = ? ";
		Cursor cursor = DBUtil.getInstance(context).selectData(sql,
				new String[] { id });
		UserInfo r = null;
		if (cursor != null) {
			// Every matching row is read and the last one wins; with no match r stays null.
			while (cursor.moveToNext()) {
				String m_id = cursor.getString(cursor.getColumnIndex("id"));
				String m_logo = cursor.getString(cursor.getColumnIndex("logo"));
				String m_name = cursor.getString(cursor.getColumnIndex("name"));
				// An empty or null logo becomes Uri.parse(""), so the returned UserInfo always
				// carries a non-null Uri.
				if (!TextUtils.isEmpty(m_logo)) {
					r = new UserInfo(m_id,m_name,Uri.parse(m_logo));
				}else{
					r = new UserInfo(m_id,m_name, Uri.parse(""));
				}
				LogUtil.d("this must be only one time!");
			}
		}
		cursor.close();
		return r;
	}
	
	/**
	 * 查询数据集合中是否存在数据
	 */
	private static boolean isBbsExist(Context context, String id) {
		String sql = "SELECT * FROM " + BbsNewDesc.TABLE_NAME + " WHERE "
				+ BbsNewDesc.ID + " = ? ";
		Cursor cursor = DBUtil.getInstance(context).selectData(sql,
				new String[] { id });
		boolean isExist;
		try {
			// Same rule as isExist: a null cursor or a failure reads as absent, leading
			// insertBbsData to insert.
			isExist = cursor != null && cursor.getCount() > 0;
			cursor.close();
		} catch (Exception e) {
			isExist = false;
		}
		return isExist;
	}

	/**
	 * 获取最新主题贴的发帖号码
	 */
	public static String getBbsDesc(Context context, String id) {
		// Returns the subject_number column of the first row with this id; a row whose
		// subject_number was never written gives null, since getString returns null for a NULL
		// column.
		String sql = "SELECT * FROM " + BbsNewDesc.TABLE_NAME + " WHERE "
				+ BbsNewDesc.ID + " = ? ";
		Cursor cursor = DBUtil.getInstance(context).selectData(sql,
				new String[] { id });
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String m_id = cursor.getString(cursor.getColumnIndex(BbsNewDesc.SUBJECT_NUMBER));
					// The return inside the loop skips the close further down, so the cursor is
					// closed here first.
					cursor.close();
					LogUtil.d("this must be only one time:" + m_id);
					return m_id;
				}
			} catch (Exception ex) {
				LogUtil.d("this must be only one time:111");
				return "";
			}

		}
		try {
			cursor.close();
		} catch (Exception ex) {
			LogUtil.d("this must be only one time:111");
			return "";
		}
		LogUtil.d("this must be only one time:222");
		return "";
	}
	
	/**
	 * 获取朋友圈最新主题贴的更新时间，没有则以当前时间存入
	 */
	public static String getBbsDescDate4Friend(Context context) {
		// The first call finds no row, stores the current time in milliseconds as text and returns
		// it; if the clock reads 1234 the row gets description "1234" with subject_number "", and
		// later calls return "1234" from the row.
		String dynamic_last_date = getBbsDescDate(context,FRIEND_ID);
		if (TextUtils.isEmpty(dynamic_last_date)) {
			dynamic_last_date = System.currentTimeMillis() + "";
			LogUtil.d("dynamic_last_date:" + dynamic_last_date);
			insertBbsData(context, FRIEND_ID, "", dynamic_last_date);
		}
		return dynamic_last_date;
	}

	/**
	 * 获取最新主题贴的更新时间
	 */
	public static String getBbsDescDate(Context context, String id) {
		// Null or empty ids return "" without querying.
		if(TextUtils.isEmpty(id)){
			return "";
		}
		String sql = "SELECT * FROM " + BbsNewDesc.TABLE_NAME + " WHERE "
				+ BbsNewDesc.ID + " = ? ";
		Cursor cursor = DBUtil.getInstance(context).selectData(sql,
				new String[] { id });
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Reads the description column, where insertBbsData stores the timestamp
					// string.
					String m_id = cursor.getString(cursor
							.getColumnIndex(BbsNewDesc.DESCRIPTION));
					cursor.close();
					LogUtil.d("this must be only one date:" + m_id);
					return m_id;
				}
			}
			cursor.close();
		} catch (Exception ex) {
			LogUtil.d("this must be only one time:getBbsDescDate");
			return "";
		}
		LogUtil.d("this must be only one time:getBbsDescDate");
		return "";
	}

	/**
	 * 一个主题贴的信息，更新时间
	 */
	public static void insertBbsData(Context context, String id,
			String subject_number, String lastDate) {
		LogUtil.d(id+ "-->"+lastDate);
		// 查询id是否存在
		if (!isBbsExist(context, id)) {// 如果不存在则插入
			ContentValues values = new ContentValues();
			values.put(BbsNewDesc.ID, id);
			if (subject_number != null) {
				values.put(BbsNewDesc.SUBJECT_NUMBER, subject_number);
			}
			if (lastDate != null) {
				values.put(BbsNewDesc.DESCRIPTION, lastDate);
			} else {
				values.put(BbsNewDesc.DESCRIPTION, System.currentTimeMillis()
						+ "");
			}

			DBUtil.getInstance(context).insertData(BbsNewDesc.TABLE_NAME,
					values);
			LogUtil.d("not exist,insert to DB");
		} else {
			ContentValues values = new ContentValues();
			if (subject_number != null) {
				values.put(BbsNewDesc.SUBJECT_NUMBER, subject_number);
			}
			if (lastDate != null) {
				values.put(BbsNewDesc.DESCRIPTION, lastDate);
			} else {
				values.put(BbsNewDesc.DESCRIPTION, System.currentTimeMillis()
						+ "");
			}
			// Sets id to the same value the WHERE clause matches, so the key does not change.
			values.put(BbsNewDesc.ID, id);
			DBUtil.getInstance(context).updateData(BbsNewDesc.TABLE_NAME,
					values, BbsNewDesc.ID + " = ?", new String[] { id });
			LogUtil.d("exist,updateData");
		}
	}

	/**
	 * 查询数据集合中是否存在数据
	 */
	private static boolean isMeItemExist(Context context, String url) {
		// me_item rows are keyed by url, not by id.
		String sql = "SELECT * FROM " + MeItem.TABLE_NAME + " WHERE "
				+ MeItem.URL + " = ? ";
		Cursor cursor = DBUtil.getInstance(context).selectData(sql,
				new String[] { url });
		boolean isExist;
		try {
			isExist = cursor != null && cursor.getCount() > 0;
			cursor.close();
		} catch (Exception e) {
			isExist = false;
		}
		return isExist;
	}

	/**
	 * 获取我模块条目的is_new状态
	 */
	public static String getMeItemIsnew(Context context, String url) {
		// Returns is_new of the first row with this url; "" when none matches or the read fails.
		String sql = "SELECT * FROM " + MeItem.TABLE_NAME + " WHERE "
				+ MeItem.URL + " = ? ";
		Cursor cursor = DBUtil.getInstance(context).selectData(sql,
				new String[] { url });
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String m_id = cursor.getString(cursor
							.getColumnIndex(MeItem.ISNEW));
					cursor.close();
					LogUtil.d("this must be only one time:" + m_id);
					return m_id;
				}
			} catch (Exception ex) {
				LogUtil.d("this must be only one time:111");
				return "";
			}

		}
		try {
			cursor.close();
		} catch (Exception ex) {
			LogUtil.d("this must be only one time:111");
			return "";
		}
		LogUtil.d("this must be only one time:222");
		return "";
	}

	/**
	 * Either branch leaves is_new at "0", so getMeItemIsnew(url) returns "0" after this call;
	 * other me_item columns are never written here.
	 */
	public static void insertMeItem(Context context, String url) {
		// 查询url是否存在
		if (!isMeItemExist(context, url)) {// 如果不存在则插入
			ContentValues values = new ContentValues();
			values.put(MeItem.ISNEW, "0");
			values.put(MeItem.URL, url);
			DBUtil.getInstance(context).insertData(MeItem.TABLE_NAME, values);
			LogUtil.d("not exist,insert to DB");
		} else {
			ContentValues values = new ContentValues();
			values.put(MeItem.ISNEW, "0");
			DBUtil.getInstance(context).updateData(MeItem.TABLE_NAME,
					values, MeItem.URL + " = ?", new String[] { url });
			LogUtil.d("exist,updateData");
		}
	}
	
	
	
	/**
	 * 插入课程表数据
	 */
	public static void insertSchedule(Context context, String id,
			String event_id, String remind_id) {
		// Same upsert pattern as insertBbsData, keyed by id; null event_id or remind_id is left as
		// it is on update and NULL on insert.
		LogUtil.d(id+ "-->"+event_id+"-->"+remind_id);
		// 查询id是否存在
		if (!isScheduleExist(context, id)) {// 如果不存在则插入
			ContentValues values = new ContentValues();
			values.put(ScheduleTable.ID, id);
			if (event_id != null) {
				values.put(ScheduleTable.EVENT_ID, event_id);
			}
			if (remind_id != null) {
				values.put(ScheduleTable.REMIND_ID, remind_id);
			}

			DBUtil.getInstance(context).insertData(ScheduleTable.TABLE_NAME,
					values);
			LogUtil.d("not exist,insert to DB");
		} else {
			ContentValues values = new ContentValues();
			if (event_id != null) {
				values.put(ScheduleTable.EVENT_ID, event_id);
			}
			if (remind_id != null) {
				values.put(ScheduleTable.REMIND_ID, remind_id);
			}
			values.put(ScheduleTable.ID, id);
			DBUtil.getInstance(context).updateData(ScheduleTable.TABLE_NAME,
					values, ScheduleTable.ID + " = ?", new String[] { id });
			LogUtil.d("exist,updateData");
		}
	}
	
	/**
	 * 删除课程表数据
	 */
	public static void deleteSchedule(Context context, String id) {
		// Removes every row with this id; r is the count removed, 0 when none matched.
		int r = DBUtil.getInstance(context).deleteData(ScheduleTable.TABLE_NAME,ScheduleTable.ID + " = ? ",new String[]{id} );
		LogUtil.d("row:"+r);
	}
	
	/**
	 * 获取课程表事件ID
	 */
	public static String getSchedule(Context context, String id) {
		// Returns only event_id of the first matching row; remind_id is not read. "" when no row
		// exists.
		String sql = "SELECT * FROM " + ScheduleTable.TABLE_NAME + " WHERE "
				+ ScheduleTable.ID + " = ? ";
		Cursor cursor = DBUtil.getInstance(context).selectData(sql,
				new String[] { id });
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String m_id = cursor.getString(cursor
							.getColumnIndex(ScheduleTable.EVENT_ID));
					cursor.close();
					return m_id;
				}
			}
			cursor.close();
		} catch (Exception ex) {
			return "";
		}
		return "";
	}
	
	/**
	 * 查询课程数据是否存在
	 */
	private static boolean isScheduleExist(Context context, String id) {
		// A null cursor or a failure reads as absent, which sends insertSchedule to the insert
		// branch.
		String sql = "SELECT * FROM " + ScheduleTable.TABLE_NAME + " WHERE "
				+ ScheduleTable.ID + " = ? ";
		Cursor cursor = DBUtil.getInstance(context).selectData(sql,
				new String[] { id });
		boolean isExist;
		try {
			isExist = cursor != null && cursor.getCount() > 0;
			cursor.close();
		} catch (Exception e) {
			isExist = false;
		}
		return isExist;
	}
	
	
	

}
