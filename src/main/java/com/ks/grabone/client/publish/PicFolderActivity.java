/*
 * Shows the device's picture folders in a grid and opens the picture grid for the folder the user
 * taps. onCreate initializes the shared AlbumHelper and loads folders only when the SD card flag
 * is set, then builds the views and the adapter. Tapping a folder passes its ImageInfo list to
 * PicImageActivity and closes this screen.
 */
package com.ks.grabone.client.publish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.R;
import com.ks.grabone.client.activity.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片分类显示
 *
 */
public class PicFolderActivity extends BaseActivity {
	AlbumHelper albumHelper;
	List<PicFolder> folderList = new ArrayList<PicFolder>();
	
	GridView folderGrv;
	PicFolderGrvAdp folderAdp;
	
	public static Bitmap bimap;
	
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		albumHelper = AlbumHelper.getHelper();
		albumHelper.init(getApplicationContext());
		// Without an SD card, folderList stays the empty list from its initializer, so the grid
		// shows no cells.
		if (GrabOneApp.isSDCardExistBoolean) {
			initData();
		}
		// initView must run before initGrv, because initGrv needs folderGrv to be set.
		initView();
		initGrv();
	}

	/**
	 * 读取相册中的图片文件夹
	 */
	private void initData() {
		folderList = albumHelper.getImagesBucketList(false);
	}

	private void initView() {
		setContentView(R.layout.atv_pic_folder);
		folderGrv = (GridView) findViewById(R.id.picGrv);
		ImageButton backIgb = (ImageButton) findViewById(R.id.backIgb);
		backIgb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PicFolderActivity.this.finish();
			}
		});
		Button cancelBtn = (Button) findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PicFolderActivity.this.finish();
			}
		});
	}

	private void initGrv() {
		folderAdp = new PicFolderGrvAdp(this, folderList);
		folderGrv.setAdapter(folderAdp);
		folderGrv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(PicFolderActivity.this, PicImageActivity.class);
				// The key string matches PicImageActivity.EXTRA_IMAGE_LIST, where the list is read
				// back; the cast requires the runtime list type to be Serializable.
				intent.putExtra(EXTRA_IMAGE_LIST,(Serializable)folderList.get(position).imageInfos);
				startActivity(intent);
				// Because this screen finishes, leaving the picture grid returns to whatever was
				// open before the folder list.
				PicFolderActivity.this.finish();
			}
		});
	}
}
