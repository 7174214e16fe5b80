/*
 * Lists service times as single text rows, one per ServingTimeInfo, each showing its time string.
 * getView inflates a row only when no recycled one is given and tags it with a ServingTimeHolder.
 * It then always rebinds the text for the current position.
 */
package com.ks.grabone.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.ServingTimeInfo;

import java.util.ArrayList;
import java.util.List;

public class ChooseServingTimeLtvAdp extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ServingTimeInfo> timeInfoList = new ArrayList<ServingTimeInfo>();

    public ChooseServingTimeLtvAdp(Context context, List<ServingTimeInfo> timeInfos) {
        inflater = LayoutInflater.from(context);
        timeInfoList = timeInfos;
    }

    @Override
    public int getCount() {

        return timeInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return timeInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, not tied to a time entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // After this branch every row has a ServingTimeHolder tag, whether it was just made or
        // recycled, so the cast below is valid.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ltv_i_choose_serving_time, null);
            convertView.setTag(getServingTimeHolder(convertView));
        }
        ServingTimeHolder servingTimeHolder = (ServingTimeHolder) convertView.getTag();
        setServingTimeHolder(servingTimeHolder, position);
        return convertView;
    }

    private ServingTimeHolder getServingTimeHolder(View view) {
        ServingTimeHolder servingTimeHolder = new ServingTimeHolder();
        servingTimeHolder.servingTimeTxt = (TextView) view.findViewById(R.id.servingTimeTxt);
        return servingTimeHolder;
    }

    private void setServingTimeHolder(ServingTimeHolder servingTimeHolder, int position) {
        // The text is rewritten on every bind, so a recycled row never keeps an earlier position's
        // time.
        servingTimeHolder.servingTimeTxt.setText(timeInfoList.get(position).getTime());
    }

    /**
     * Holds the single text view so its lookup is done once per inflated row.
     */
    private class ServingTimeHolder {
        TextView servingTimeTxt;
    }
}
