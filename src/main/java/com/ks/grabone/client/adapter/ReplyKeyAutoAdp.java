/*
 * Supplies rows to a CustomAdapter-based view, one per ReplyKeyInfo. Each row shows the key's name
 * and is marked selected when isSelect() is true. getView inflates ltv_i_auto_txt and builds a
 * ViewHolder only for new rows, and it rebinds the text and selected state on every call.
 */
package com.ks.grabone.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.vg.list.CustomAdapter;
import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.ReplyKeyInfo;

import java.util.ArrayList;
import java.util.List;

public class ReplyKeyAutoAdp extends CustomAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ReplyKeyInfo> replyKeyInfoList = new ArrayList<ReplyKeyInfo>();

    public ReplyKeyAutoAdp(Context context, List<ReplyKeyInfo> replyKeyInfos) {
        this.context = context;
        replyKeyInfoList = replyKeyInfos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        return replyKeyInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return replyKeyInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, not tied to a reply key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows look up both views once and keep them in the tag. Recycled rows read that
        // holder back instead.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ltv_i_auto_txt, null);
            holder.autoLayout = (RelativeLayout) convertView.findViewById(R.id.autoLayout);
            holder.txt = (TextView) convertView.findViewById(R.id.autoTxt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReplyKeyInfo info = replyKeyInfoList.get(position);
        holder.txt.setText(info.getName());
        // The selected state is reset on every bind, so a recycled row never keeps the previous
        // key's selection. It follows whatever isSelect() reports when getView runs, so changing
        // it takes a fresh getView call.
        holder.txt.setSelected(info.isSelect());
        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout autoLayout;

        public TextView txt;
    }

}
