/*
 * Holds the table name, column names and create and drop SQL for a log table with an
 * autoincrementing integer key and a non-null text column.
 */
package com.ks.grabone.client.utils;

public class TableInfo {

	/**
	 * 日志存储表
	 */
	public class TableInfo_LogTable {
		// 表名称
		public static final String TABLE_NAME = "LogTable";

		/** 日志的主键 */
		public static final String LOG_ID = "logId";

		/** 日志的内容 */
		public static final String LOG_INFO = "logInfo";

		// 创建表sql
		public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME + " (" + LOG_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + LOG_INFO
				+ " TEXT NOT NULL)";
		// 删除表sql
		public static final String DELETE_SQL = "DROP TABLE IF EXISTS "
				+ TABLE_NAME;
	}
}
