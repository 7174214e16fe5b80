/*
 * Loads bitmaps for image views on a background thread and caches them in memory under soft
 * references. displayBmp first checks the cache on the calling thread. On a miss it clears the
 * view and starts a new thread that decodes the thumbnail file, or otherwise the source image
 * scaled to at most 256 pixels a side. The result is posted back through a Handler, which fills
 * the cache and calls the callback on the thread that created this object.
 */
package com.ks.grabone.client.publish;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 在后台读取图片并缓存在内存中，结果在UI线程交给回调
 * <p>
 * Must be created and called on the UI thread.
 */
public class BitmapCache {

	/** 没有缩略图时，原图缩小到的最大宽高 */
	private static final int SOURCE_MAX_SIZE = 256;

	/**
	 * Bound to the looper of the thread that constructs this cache, which is where results are
	 * delivered.
	 */
	private Handler handler = new Handler();
	/** 只在UI线程读写 */
	private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * 显示图片：有缩略图时用缩略图，否则用缩小的原图
	 * @param callback 收到的params[0]是sourcePath
	 */
	public void displayBmp(final ImageView iv, final String thumbPath,
			final String sourcePath, final ImageCallback callback) {
		// The thumbnail path is the key when present, so one image may be cached under its
		// thumbnail path or its source path.
		final String key = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
		if (TextUtils.isEmpty(key)) {
			return;
		}
		// The collector may clear soft references under memory pressure, and a cleared entry is
		// simply loaded again.
		SoftReference<Bitmap> reference = imageCache.get(key);
		Bitmap cached = reference == null ? null : reference.get();
		if (cached != null) {
			callback.imageLoad(iv, cached, sourcePath);
			return;
		}
		// 清掉复用的格子上原来的图片
		iv.setImageBitmap(null);
		// Each cache miss starts its own thread, so two misses for the same key both decode.
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (!TextUtils.isEmpty(thumbPath)) {
					// A thumbnail is decoded at full size; the scaled source decode runs only when
					// there is no thumbnail or it failed to decode.
					bitmap = BitmapFactory.decodeFile(thumbPath);
				}
				if (bitmap == null && !TextUtils.isEmpty(sourcePath)) {
					try {
						bitmap = Bimp.revitionImageSize(sourcePath,
								SOURCE_MAX_SIZE, SOURCE_MAX_SIZE);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				final Bitmap result = bitmap;
				// Posting back keeps every read and write of imageCache on the handler's thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							imageCache.put(key, new SoftReference<Bitmap>(result));
						}
						// The callback runs even when both decodes failed, with a null bitmap.
						callback.imageLoad(iv, result, sourcePath);
					}
				});
			}
		}.start();
	}

	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}
}
