/*
 * Groups string constants in nested classes: server error messages, log field keys, storage folder
 * names and the network type values returned by BaseHelper.getNetWorkState. The nested classes
 * hold only compile-time constants, so callers read them through the class name.
 */
package com.ks.grabone.client.utils;

public class CommonStr {

	public class HttpRequest {

		/** 数据解析错误 */
		public static final String FAIL_JSONPARSER = "服务器数据解析错\ufffd?";
		/** 服务器返回数据错误 */
		public static final String FAIL_EMPTY = "服务器返回数据错\ufffd?";
	}

	/** 日志的不同类型 */
	public class LogTag {
		/**
		 * These key strings are used as written, spellings included, so changing one changes the
		 * key itself.
		 */
		public static final String LOGTAG_VERSION_CODE = "versionCode";

		public static final String LOGTAG_LOGTIME = "logTime";

		public static final String LOGTAG_VERSION_NAME = "versionName";

		public static final String LOGTAG_PHONE_MODEL = "modle";

		public static final String LOGTAG_SYSTEM_RELEASE = "realese";

		public static final String LOGTAG_LOGINFO = "logInfo";
	}

	public class File {

		/** 文件根目录 */
		public static final String ROOT_FILENAME = "bxbw";

	}

	public static final String APP_ERROR = "";

	/** 程序在文件存储中生成的目录名称 */
	public static final String APP_FOLDER_NAME = "bxbwFile";

	/** 网络类型 */
	public class NetWorkState {

		/** WIFI */
		public static final String NETWORK_STATE_WIFI = "wifi";

		/** 3G */
		public static final String NETWORK_STATE_3G = "3g";

		/** 无网络 */
		public static final String NETWORK_STATE_NONE = "none";

	}

}
