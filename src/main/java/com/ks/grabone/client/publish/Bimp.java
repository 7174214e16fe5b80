/*
 * Static image helpers plus the app-wide picture selection. Three path lists and three bitmap
 * lists hold the chosen pictures for each of the three picture types, and picType decides which
 * pair the selection screens read. The static methods read a file's EXIF rotation, rotate a
 * bitmap, and decode a file scaled down by a power of two so that it fits a bound.
 * revitionImageSize decodes each file twice: first only its bounds, then the pixels at the
 * computed sample size.
 */
package com.ks.grabone.client.publish;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片工具及已选图片
 */
public class Bimp {
	/** 1 日记，2 问题，其它 产品碎片 */
	public static int picType = 1;
	/** 可选图片的最大数量 */
	public static int picMaxCount = 6;

	// 已选图片的路径
	public static List<String> diaryPicDrr = new ArrayList<String>();
	/**
	 * One path list per picture type; picType chooses which one is counted against picMaxCount.
	 */
	public static List<String> questPicDrr = new ArrayList<String>();
	public static List<String> productChipsPicDrr = new ArrayList<String>();

	// 已选图片的缩略图，与路径列表按下标对应
	public static List<Bitmap> diaryPicBmp = new ArrayList<Bitmap>();
	/**
	 * A bitmap list paired with its path list of the same type.
	 */
	public static List<Bitmap> questPicBmp = new ArrayList<Bitmap>();
	public static List<Bitmap> productChipsPicBmp = new ArrayList<Bitmap>();

	/**
	 * 读取图片的旋转角度
	 * @return 0、90、180或270，读取失败时为0
	 */
	public static int readPictureDegree(String path) {
		// Stays 0 when the file has no orientation tag, has a flip or transpose value, or cannot
		// be read.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 * @return 旋转后的图片；bitmap为null时返回null
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null) {
			// A null bitmap is passed straight back, so callers can chain this after a decode that
			// failed.
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// Returns a new bitmap with filtering on; the input bitmap is left as it was.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * 按2的幂缩小读取图片，使宽高都不超过maxW、maxH
	 * @throws IOException 文件无法读取或不是图片
	 */
	public static Bitmap revitionImageSize(String path, int maxW, int maxH)
			throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		decodeFile(path, options);
		// Non-positive sizes mean the bounds pass found no image, so the file is rejected before
		// any sampling.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("无法解析图片：" + path);
		}
		int sampleSize = 1;
		// Doubles the sample until both sides fit. Example: a 1000x600 image with max 256: size 1
		// gives 1000, size 2 gives 500, size 4 gives 250 and 150, so inSampleSize is 4.
		while (options.outWidth / sampleSize > maxW
				|| options.outHeight / sampleSize > maxH) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("无法解析图片：" + path);
		}
		return bitmap;
	}

	private static Bitmap decodeFile(String path, BitmapFactory.Options options)
			throws IOException {
		// The stream is closed in finally, so it is released whether decoding succeeds, returns
		// null or throws.
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
