/*
 * Grid of pictures from one folder, received as a serialized ImageInfo list, where the user picks
 * images and confirms. The adapter receives mHandler and keeps the chosen paths in its map. The
 * confirm button appends those paths to the Bimp path list that matches Bimp.picType. A message
 * with what 0 shows a limit toast.
 */
package com.ks.grabone.client.publish;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ks.grabone.client.R;
import com.ks.grabone.client.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PicImageActivity extends BaseActivity {
	private GridView picGrv;
	private PicImageGrvAdp imageAdp;
	private List<ImageInfo> imageList;
	private AlbumHelper albumHelper;
	private Button definiteBtn;

	public static final String EXTRA_IMAGE_LIST = "imagelist";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atv_pic_image);

		albumHelper = AlbumHelper.getHelper();
		albumHelper.init(getApplicationContext());
		// The list must be read before initGrv, which hands it to the adapter; if the extra is
		// missing, the list is null.
		imageList = (List<ImageInfo>) getIntent().getSerializableExtra(
				EXTRA_IMAGE_LIST);
		initView();
		initGrv();
	}

	private void initView() {
		picGrv = (GridView) findViewById(R.id.picGrv);
		ImageButton backIgb = (ImageButton) findViewById(R.id.backIgb);
		backIgb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PicImageActivity.this.finish();
			}
		});
		definiteBtn = (Button) findViewById(R.id.definiteBtn);
		definiteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				// The map values are taken as the selected image paths, in the map's iteration
				// order.
				Iterator<String> it = imageAdp.map.values().iterator();
				for (; it.hasNext();) {
					list.add(it.next());
				}
				for (int i = 0; i < list.size(); i++) {
					// Type 1 selects the diary list, type 2 the quest list, and any other value
					// the product chips list. A path is added only while the target list is under
					// picMaxCount, so extra paths are dropped without notice: with a limit of 6
					// and 4 stored, choosing 3 adds only 2.
					if (Bimp.picType == 1) {
						if (Bimp.diaryPicDrr.size() < Bimp.picMaxCount) {
							Bimp.diaryPicDrr.add(list.get(i));
						}
						
					} else if (Bimp.picType == 2) {
						if (Bimp.questPicDrr.size() < Bimp.picMaxCount) {
							Bimp.questPicDrr.add(list.get(i));
						}
						
					} else {
						if (Bimp.productChipsPicDrr.size() < Bimp.picMaxCount) {
							Bimp.productChipsPicDrr.add(list.get(i));
						}
					}
				}
				PicImageActivity.this.finish();
			}
		});
	}

	private void initGrv() {
		// A transparent selector removes the default highlight on tapped cells.
		picGrv.setSelector(new ColorDrawable(0));
		imageAdp = new PicImageGrvAdp(this, imageList, mHandler);
		
		picGrv.setAdapter(imageAdp);
		imageAdp.setTextCallback(new PicImageGrvAdp.TextCallback() {
			public void onListen(int count) {
			}
		});

		picGrv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 更新数据集
				imageAdp.notifyDataSetChanged();
			}
		});
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The toast text gives 3 for type 2 and 6 for the other types; the wording is fixed
			// and not derived from picMaxCount.
			case 0:
				if (Bimp.picType == 1) {
					Toast.makeText(PicImageActivity.this, 
							"您最多只能选择6张图片",
							400).show();
				} else if (Bimp.picType == 2){
					Toast.makeText(PicImageActivity.this, 
							"您最多只能选择3张图片",
							400).show();
				} else {
					Toast.makeText(PicImageActivity.this, 
							"您最多只能选择6张图片",
							400).show();
				}
				break;
			}
		}
	};
}
