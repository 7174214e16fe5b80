/*
 * Adapter for the picture grid on a publish screen, reading bitmaps from the Bimp list that
 * Bimp.picType selects. While fewer than picMaxCount pictures are stored, it adds one trailing
 * cell that shows an add icon. Each picture cell has a delete button that removes the same index
 * from the bitmap list and its matching path list, then refreshes the grid and notifies the
 * registered PicGrvClickListener.
 */
package com.ks.grabone.client.publish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ks.grabone.client.R;
import com.ks.grabone.client.utils.LogUtil;
import com.ks.grabone.client.widget.RoundImageView;

public class PublishPicGrvAdp extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * getCount updates this value and getView reads it, so getView relies on getCount having been
	 * called for the current lists.
	 */
	private int picCount = 0;
	private PicGrvClickListener clickListener;
	
	public PublishPicGrvAdp(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		if (Bimp.picType == 1) {
			picCount = Bimp.diaryPicBmp.size();
		} else if (Bimp.picType == 2) {
			picCount = Bimp.questPicBmp.size();
		} else {
			picCount = Bimp.productChipsPicBmp.size();
		}
		// 未满时多出一格用于添加图片
		if (picCount < Bimp.picMaxCount) {
			return picCount + 1;
		}
		return picCount;
	}

	@Override
	public Object getItem(int position) {
		if (Bimp.picType == 1) {
			return Bimp.diaryPicBmp.get(position);
		} else if (Bimp.picType == 2) {
			return Bimp.questPicBmp.get(position);
		} else {
			return Bimp.productChipsPicBmp.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grv_i_publish_pic, parent, false);
            holder = new ViewHolder();
            holder.picIgv = (RoundImageView) convertView.findViewById(R.id.picIgv);
            holder.deleteIgv = (ImageView) convertView.findViewById(R.id.deleteIgv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        LogUtil.LogD("postion:"+position + "   picCount:" + picCount + "   bimp.picMaxCount:" + Bimp.picMaxCount);
        // The add cell is the position just after the last picture, and it exists only while the
        // count is below the limit.
        if (position ==picCount && picCount < Bimp.picMaxCount) {
        	holder.picIgv.setImageResource(R.drawable.record_diary_igv_icon_selector);
        	holder.deleteIgv.setVisibility(View.GONE);
        	// Clearing the listener stops a recycled cell from keeping the delete action of an
        	// earlier picture.
        	holder.deleteIgv.setOnClickListener(null);
        	if (position == Bimp.picMaxCount) {
        		holder.picIgv.setVisibility(View.GONE);
        	}
        } else {
        	
        	if (Bimp.picType == 1) {
        		holder.picIgv.setImageBitmap(Bimp.diaryPicBmp.get(position));
        	} else if (Bimp.picType == 2) {
        		holder.picIgv.setImageBitmap(Bimp.questPicBmp.get(position));
        	} else if (Bimp.picType == 3) {
        		holder.picIgv.setImageBitmap(Bimp.productChipsPicBmp.get(position));
        	}
        	holder.deleteIgv.setVisibility(View.VISIBLE);
        	holder.deleteIgv.setOnClickListener(new View.OnClickListener() {
				// The delete removes the position captured at bind time. The bitmap list and the
				// path list are changed together, so their indices stay aligned.
				public void onClick(View v) {
					if (Bimp.picType == 1) {
						Bimp.diaryPicBmp.remove(position);
						Bimp.diaryPicDrr.remove(position);
					} else if (Bimp.picType == 2) {
						Bimp.questPicBmp.remove(position);
						Bimp.questPicDrr.remove(position);
					} else if (Bimp.picType == 3) {
						Bimp.productChipsPicBmp.remove(position);
						Bimp.productChipsPicDrr.remove(position);
					}
					notifyDataSetChanged();
				}
			});
        }
		
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Every refresh, including the one after a delete, also calls changeClick when a listener
		// is set.
		if (clickListener != null)
			clickListener.changeClick();
	}
	
	public class ViewHolder {
		RoundImageView picIgv;
		ImageView deleteIgv;
	}
	
	public	interface PicGrvClickListener{
		void changeClick();
	}

	public void setPicGrvClickListener(PicGrvClickListener clickListener) {
		this.clickListener = clickListener;

	}
	
	
}
