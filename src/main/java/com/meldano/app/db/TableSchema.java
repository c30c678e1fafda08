/*
 * Column names and CREATE TABLE statements for the app's SQLite tables, one nested class per
 * table. Every statement uses CREATE TABLE IF NOT EXISTS, an autoincrement _id primary key from
 * BaseColumns and TEXT data columns, so DBHelper can rerun them on upgrade without altering tables
 * that already exist. Columns added to an existing table need their own ALTER TABLE in
 * DBHelper.onUpgrade, because rerunning these statements changes nothing for a table that is
 * present.
 */
package com.meldano.app.db;

import android.provider.BaseColumns;

public class TableSchema {
	//User表
	public static final class UserInfo implements BaseColumns {
		/**
		 * id is TEXT NOT NULL but not UNIQUE; DBManager keeps one row per id only by checking
		 * before it inserts.
		 */
		public static final String TABLE_NAME = "user_info";
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String LOGO = "logo";
		/**
		 * Expands to: CREATE TABLE IF NOT EXISTS user_info ( _id INTEGER PRIMARY KEY
		 * AUTOINCREMENT,id TEXT NOT NULL,name TEXT ,logo TEXT ).
		 */
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME + " ( " + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + ID
				+ " TEXT NOT NULL," + NAME
				+ " TEXT ," + LOGO
				+ " TEXT "
				+ ")";
	}
	
	
	//推送表
	public static final class PushMsg implements BaseColumns {
		/**
		 * title and createdate are NOT NULL, so an insert into push_msg must supply both.
		 */
		public static final String TABLE_NAME = "push_msg";
		public static final String NOTICEID = "noticeId";
		public static final String NOTICEUSERID = "noticeuserId";
		public static final String TITLE = "title";
		public static final String READ = "read";
		public static final String USER = "user";
		public static final String CREATEDATE = "createdate";
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME + " ( " + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + NOTICEID
				+ " TEXT," + TITLE
				+ " TEXT NOT NULL," + NOTICEUSERID
				+ " TEXT," + READ
				+ " TEXT," + USER
				+ " TEXT," + CREATEDATE
				+ " TEXT NOT NULL"
				+ ")";
	}
	
	//我模块
	public static final class MeItem implements BaseColumns {
		/**
		 * DBManager looks rows up by url and stores is_new as the text "0".
		 */
		public static final String TABLE_NAME = "me_item";
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String ICON = "icon";
		public static final String URL = "url";
		public static final String ISNEW = "is_new";
		public static final String ISNUMBER = "is_number";
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME + " ( " + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + ID
				+ " TEXT ," + NAME
				+ " TEXT ," + ICON
				+ " TEXT ," + URL
				+ " TEXT ," + ISNEW
				+ " TEXT ," + ISNUMBER
				+ " TEXT "
				+ ")";
	}

	// 论坛最新主题贴
	public static final class BbsNewDesc implements BaseColumns {
		/**
		 * description holds a millisecond timestamp as text, written by DBManager.insertBbsData;
		 * subject_number is what getBbsDesc returns.
		 */
		public static final String TABLE_NAME = "bbs_new_desc";
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String ICON = "icon";
		public static final String URL = "url";
		public static final String DESCRIPTION = "description";
		public static final String SUBJECT_NUMBER = "subject_number";
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME + " ( " + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + ID
				+ " TEXT ," + NAME
				+ " TEXT ," + ICON
				+ " TEXT ," + URL
				+ " TEXT ," + DESCRIPTION
				+ " TEXT ," + SUBJECT_NUMBER
				+ " TEXT "
				+ ")";
	}

    //我的消息
	public static final class MyMsg implements BaseColumns {
		/**
		 * The only table with a UNIQUE column: a second insert with the same id is rejected by
		 * SQLite.
		 */
		public static final String TABLE_NAME = "my_msg";
		public static final String ID = "id";
		public static final String FROM_ID = "fromId";
		public static final String FROM_NAME = "fromName";
		public static final String TO_ID = "toId";
		public static final String TO_NAME = "toName";
		public static final String MESSAGE = "message";
		public static final String LOGO = "logo";
		public static final String CREATE_DATE = "create_date";//创建时间
		public static final String UPDATE_DATE = "update_date";//更新时间
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME + " ( " + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + ID
				+ " TEXT UNIQUE," + FROM_ID
				+ " TEXT ," + FROM_NAME
				+ " TEXT ," + TO_ID
				+ " TEXT ," + TO_NAME
				+ " TEXT ," + MESSAGE
				+ " TEXT ," + LOGO
				+ " TEXT ," + CREATE_DATE
				+ " TEXT ," + UPDATE_DATE
				+ " TEXT "
				+ ")";
	}
	
	//选择学校
	public static final class SearchSchool implements BaseColumns {
		public static final String TABLE_NAME = "search_school_new";
		public static final String ORDER_ID = "order_id";
		/**
		 * Column name is upper-case "ID"; SQLite compares column names case-insensitively, so
		 * queries written with "id" still match it.
		 */
		public static final String ID = "ID";
		public static final String TITLE = "title";
		public static final String RECOMMEND = "recommend";
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME + " ( " + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + ID
				+ " TEXT ," + RECOMMEND
				+ " TEXT ," + ORDER_ID
				+ " TEXT ," + TITLE
				+ " TEXT "
				+ ")";
	}
	
	/**
	 * 课程表事件
	 */
	public static final class ScheduleTable implements BaseColumns {
		/**
		 * id is NOT NULL, while event_id and remind_id stay NULL when insertSchedule is given null
		 * for them.
		 */
		public static final String TABLE_NAME = "schedule_table";
		public static final String ID = "id";
		public static final String EVENT_ID = "event_id";
		public static final String REMIND_ID = "remind_id";
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME + " ( " + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + ID
				+ " TEXT NOT NULL," + EVENT_ID
				+ " TEXT ," + REMIND_ID
				+ " TEXT "
				+ ")";
	}
	
	//配置表
	public static class Configuration implements BaseColumns {
		public static final String TABLE_NAME = "configuration";
		/**
		 * Keys live in field and values in status, both NOT NULL; DBUtil.getValue names status
		 * literally, so renaming VALUE_NAME means changing that query too.
		 */
		public static final String KEY_NAME = "field";
		public static final String VALUE_NAME = "status";
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME + " ( " + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_NAME
				+ " TEXT NOT NULL," + VALUE_NAME
				+ " TEXT NOT NULL" + ")";
	}

}
