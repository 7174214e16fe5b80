/*
 * Adapter that draws one grid cell per PicFolder, showing its name, its count field and a cover
 * taken from the folder's first image. Cells are recycled through a FolderHolder stored as the
 * view's tag. Cover bitmaps arrive asynchronously from a BitmapCache, and the shared callback
 * applies a bitmap only if the ImageView's tag still holds the path that was requested.
 */
package com.ks.grabone.client.publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ks.grabone.client.R;

import java.util.List;

/**
 * 图片分类显示
 *
 */
public class PicFolderGrvAdp extends BaseAdapter {

	final String TAG = getClass().getSimpleName();
	Context context;
	List<PicFolder> folderList;
	BitmapCache cache;

	public PicFolderGrvAdp(Context ctx, List<PicFolder> folderList) {
		this.context = ctx;
		this.folderList = folderList;
		cache = new BitmapCache();
	}

	@Override
	public int getCount() {
		return folderList.size();
	}

	@Override
	public Object getItem(int position) {
		return folderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FolderHolder holder;
		// Child views are inflated and looked up only for a new cell; a recycled cell reuses the
		// holder kept in its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.grv_i_pic_folder, null);
			holder = getFolderHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (FolderHolder) convertView.getTag();
		}
		PicFolder folder = folderList.get(position);
		setFolderHolder(holder, folder);
		return convertView;
	}

	private FolderHolder getFolderHolder(View v) {
		FolderHolder holder = new FolderHolder();
		holder.picIgv = (ImageView) v.findViewById(R.id.picIgv);
		holder.pressedIgv = (ImageView) v.findViewById(R.id.pressedIgv);
		holder.folderName = (TextView) v.findViewById(R.id.folderName);
		holder.picCount = (TextView) v.findViewById(R.id.picCount);
		return holder;
	}

	private void setFolderHolder(FolderHolder holder, PicFolder folder) {
		// The number shown is the stored count field, not the size of imageInfos.
		holder.picCount.setText(folder.count + "");
		holder.folderName.setText(folder.folderName);
		holder.pressedIgv.setVisibility(View.GONE);
		if (folder.imageInfos != null && folder.imageInfos.size() > 0) {
			// 以文件夹中的第一张图片作为封面
			String thumbPath = folder.imageInfos.get(0).thumbnailPath;
			String sourcePath = folder.imageInfos.get(0).imagePath;
			// The tag is set before the load starts, so the callback can tell whether this cell
			// was bound to another folder before the bitmap arrived.
			holder.picIgv.setTag(sourcePath);
			cache.displayBmp(holder.picIgv, thumbPath, sourcePath, callback);
		} else {
			// Clearing the image keeps a recycled cell from showing an earlier folder's cover.
			holder.picIgv.setImageBitmap(null);
		}

	}

	private class FolderHolder {
		private ImageView picIgv;
		private ImageView pressedIgv;
		private TextView folderName;
		private TextView picCount;
	}

	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				// params[0] is taken as the requested path; a mismatch means the view now belongs
				// to a different folder, so the bitmap is dropped.
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				} else {
					Log.e(TAG, "callback, bmp not match");
				}
			} else {
				Log.e(TAG, "callback, bmp null");
			}
		}
	};
}
