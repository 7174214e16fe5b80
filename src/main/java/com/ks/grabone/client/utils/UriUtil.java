/*
 * Turns an image Uri into a file path by reading file and schemeless URIs directly and querying
 * the DATA column of content URIs.
 */
package com.ks.grabone.client.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri转换为文件路径
 */
public class UriUtil {

	/**
	 * 获取Uri对应的文件路径
	 * 
	 * @param context
	 * @param uri
	 * @return 文件路径，无法解析时为null
	 */
	public static String getRealFilePathByUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A URI with no scheme is taken as a plain path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		// Schemes other than file and content fall through and return null.
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				// Only the first row is read; an empty cursor leaves the path null.
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					// getColumnIndex returns -1 when the provider did not return the DATA column,
					// and the path then stays null.
					if (index > -1) {
						path = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return path;
	}

}
