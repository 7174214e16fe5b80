/*
 * Supplies grid cells that each show one picture, named by a string in picList. getView inflates a
 * cell only when no recycled one is given, stores a PicHolder as its tag, and then always rebinds
 * the image for the position.
 */
package com.ks.grabone.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class BrowseServingPicGrvAdp extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> picList = new ArrayList<String>();

    public BrowseServingPicGrvAdp(Context context, List<String> pics) {
        inflater = LayoutInflater.from(context);
        picList = pics;
    }

    @Override
    public int getCount() {
        return picList.size();
    }

    @Override
    public Object getItem(int position) {
        return picList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a newly inflated cell builds its holder. After this branch every convertView
        // carries a PicHolder tag, so the cast below holds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grv_i_serving_pic, null);
            convertView.setTag(getPicHolder(convertView));
        }
        PicHolder picHolder = (PicHolder) convertView.getTag();
        setPicHolder(picHolder, position);

        return convertView;
    }

    private PicHolder getPicHolder(View view) {
        PicHolder picHolder = new PicHolder();
        picHolder.picIgv = (ImageView) view.findViewById(R.id.picIgv);
        return picHolder;
    }

    private void setPicHolder(PicHolder picHolder, int position) {
        // Passes the ImageView and this position's name to UserInfo.setPicByPicName on every bind,
        // so a recycled cell is given the new position's picture name.
        UserInfo.setPicByPicName(picHolder.picIgv, picList.get(position));
    }

    private class PicHolder {
        ImageView picIgv;
    }
}
