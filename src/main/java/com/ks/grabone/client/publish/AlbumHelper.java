/*
 * Lists the images in external storage grouped by folder. The first call of getHelper creates the
 * only instance, and init must then hand it a ContentResolver. getImagesBucketList reads the
 * thumbnail table into an id-to-path map and then walks the image table newest first. Each image
 * is attached to its folder's list with its thumbnail path, if one exists. The result is kept and
 * returned again until a refresh is requested.
 */
package com.ks.grabone.client.publish;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取相册中的图片，按文件夹分组
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	/**
	 * Set only by the first init call; until then any query here throws a NullPointerException.
	 */
	private ContentResolver cr;
	/** 上次读取的结果 */
	private List<PicFolder> folderList;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * 得到图片文件夹列表
	 * @param refresh false时沿用已读取的结果
	 */
	public List<PicFolder> getImagesBucketList(boolean refresh) {
		// The first call always builds the list whatever refresh says, and later calls with false
		// return the same list object.
		if (refresh || folderList == null) {
			folderList = buildImagesBucketList();
		}
		return folderList;
	}

	private List<PicFolder> buildImagesBucketList() {
		// Thumbnails are read first so each image row can look up its thumbnail by id in the loop
		// below.
		Map<String, String> thumbnails = getThumbnails();
		Map<String, PicFolder> folders = new LinkedHashMap<String, PicFolder>();

		String[] columns = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATA };
		// Rows come newest first, so the LinkedHashMap orders folders by their newest image and
		// each folder's images stay newest first.
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_MODIFIED
						+ " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(0);
				String bucketId = cursor.getString(1);
				// Images of one bucket id share one folder; the folder name comes from the first,
				// newest row of that bucket.
				PicFolder folder = folders.get(bucketId);
				if (folder == null) {
					folder = new PicFolder();
					folder.folderName = cursor.getString(2);
					folder.imageInfos = new ArrayList<ImageInfo>();
					folders.put(bucketId, folder);
				}
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.id = id;
				// Null when the thumbnail table has no row for this image id.
				imageInfo.thumbnailPath = thumbnails.get(id);
				imageInfo.imagePath = cursor.getString(3);
				imageInfo.isSelected = false;
				folder.imageInfos.add(imageInfo);
				folder.count++;
			}
			cursor.close();
		}
		// Copies the folder values into a new list in insertion order; the PicFolder objects
		// themselves are shared with the cached list.
		return new ArrayList<PicFolder>(folders.values());
	}

	/**
	 * 图片id到缩略图路径
	 */
	private Map<String, String> getThumbnails() {
		Map<String, String> thumbnails = new HashMap<String, String>();
		String[] columns = { MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA };
		Cursor cursor = cr.query(
				MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns,
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// If two thumbnail rows carry the same image id, the row read later replaces the
				// earlier path.
				thumbnails.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		}
		return thumbnails;
	}
}
