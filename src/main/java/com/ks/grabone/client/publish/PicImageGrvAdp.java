/*
 * Grid adapter for one folder's images that lets the user tick images up to a shared limit. Ticked
 * paths are kept in a LinkedHashMap in the order they were ticked, and each getView sets the row's
 * ticked flag from that map. Thumbnails load through a BitmapCache, and the view's tag holds the
 * image path so that a late load meant for a recycled cell is dropped. Each tap adds or removes a
 * path, or sends message 0 to the handler when the limit is reached; the text callback then
 * receives the new count.
 */
package com.ks.grabone.client.publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ks.grabone.client.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个文件夹中的图片，点击选中或取消
 */
public class PicImageGrvAdp extends BaseAdapter {

	private Context context;
	private List<ImageInfo> imageList;
	/**
	 * Receives an empty message with what 0 each time a tap would exceed the limit.
	 */
	private Handler handler;
	private TextCallback textCallback;
	private BitmapCache cache;
	/** 已选图片，路径到路径，按选中的先后排列 */
	Map<String, String> map = new LinkedHashMap<String, String>();

	public PicImageGrvAdp(Context ctx, List<ImageInfo> list, Handler handler) {
		this.context = ctx;
		this.imageList = list;
		this.handler = handler;
		cache = new BitmapCache();
	}

	public void setTextCallback(TextCallback textCallback) {
		this.textCallback = textCallback;
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageHolder holder;
		// Recycled cells keep their holder in the tag, so findViewById runs only once per inflated
		// cell.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.grv_i_pic_image, null);
			holder = new ImageHolder();
			holder.picIgv = (ImageView) convertView.findViewById(R.id.picIgv);
			holder.selectIgv = (ImageView) convertView.findViewById(R.id.selectIgv);
			convertView.setTag(holder);
		} else {
			holder = (ImageHolder) convertView.getTag();
		}
		final ImageInfo info = imageList.get(position);
		// 选中状态以map为准
		info.isSelected = map.containsKey(info.imagePath);
		holder.selectIgv.setVisibility(info.isSelected ? View.VISIBLE : View.GONE);
		// The image path is stored on the view so the load callback can tell whether this cell
		// still shows that image.
		holder.picIgv.setTag(info.imagePath);
		cache.displayBmp(holder.picIgv, info.thumbnailPath, info.imagePath, callback);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (info.isSelected) {
					info.isSelected = false;
					map.remove(info.imagePath);
				} else if (getPicDrrSize() + map.size() < Bimp.picMaxCount) {
					info.isSelected = true;
					map.put(info.imagePath, info.imagePath);
				} else {
					// 超出可选数量
					Message.obtain(handler, 0).sendToTarget();
					return;
				}
				// Runs only after a successful add or remove, since the over-limit branch returns
				// above.
				holder.selectIgv.setVisibility(info.isSelected ? View.VISIBLE : View.GONE);
				if (textCallback != null) {
					textCallback.onListen(map.size());
				}
			}
		});
		return convertView;
	}

	/**
	 * 当前类型已选入Bimp的图片数
	 */
	private int getPicDrrSize() {
		// Type 1 is the diary list and type 2 the question list; any other value falls to the
		// product chips list.
		if (Bimp.picType == 1) {
			return Bimp.diaryPicDrr.size();
		} else if (Bimp.picType == 2) {
			return Bimp.questPicDrr.size();
		} else {
			return Bimp.productChipsPicDrr.size();
		}
	}

	private class ImageHolder {
		private ImageView picIgv;
		private ImageView selectIgv;
	}

	/**
	 * 只在图片仍属于这个格子时显示
	 */
	private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			// A null bitmap from a failed load leaves the cell as displayBmp cleared it.
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				// The path of the load is compared with the view's current tag; a mismatch means
				// the cell was reused and the bitmap is dropped.
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};

	public static interface TextCallback {
		void onListen(int count);
	}
}
