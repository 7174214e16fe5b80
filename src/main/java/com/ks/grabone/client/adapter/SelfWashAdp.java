/*
 * Lists self-wash orders. Each row shows the action as the project, the price with a "￥" prefix,
 * and the creation date. getView makes or reuses a row with a selfWashHolder tag, and
 * setSelfWashHolder rewrites all three texts from selfOrderInfos for the position.
 */
package com.ks.grabone.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.SelfOrderInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelfWashAdp extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<SelfOrderInfo> selfOrderInfos = new ArrayList<SelfOrderInfo>();
    /**
     * Formats a date only, as a four-digit year, month and day with unit characters, in the
     * device's default time zone. One instance is shared by every row.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");

    public SelfWashAdp(Context context, List<SelfOrderInfo> selfOrderInfos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.selfOrderInfos = selfOrderInfos;
    }

    @Override
    public int getCount() {
        return selfOrderInfos.size();
    }

    @Override
    public Object getItem(int position) {

        return selfOrderInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, not tied to an order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        selfWashHolder washHolder = null;
        // A new row builds its holder once and stores it as the tag. A recycled row reads that
        // holder back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ltv_i_self_wash, null);
            washHolder = getSelfWashHolder(convertView);
            convertView.setTag(washHolder);
        } else {
            washHolder = (selfWashHolder) convertView.getTag();
        }
        setSelfWashHolder(washHolder, position);
        return convertView;
    }

    private selfWashHolder getSelfWashHolder(View view) {
        selfWashHolder selfWashHolder = new selfWashHolder();
        selfWashHolder.projectTxt = (TextView) view.findViewById(R.id.projectTxt);
        selfWashHolder.timeTxt = (TextView) view.findViewById(R.id.timeTxt);
        selfWashHolder.priceTxt = (TextView) view.findViewById(R.id.priceTxt);
        return selfWashHolder;
    }

    private void setSelfWashHolder(selfWashHolder selfWashHolder, int position) {
        SelfOrderInfo selfOrderInfo = selfOrderInfos.get(position);
        selfWashHolder.projectTxt.setText(selfOrderInfo.getAction());
        // A price of 30 reads "￥30". No number formatting is applied, so the text follows the
        // price's own string form.
        selfWashHolder.priceTxt.setText("￥"+selfOrderInfo.getPrice());
        // createTime is in seconds. Multiplying by 1000L turns it into milliseconds with long
        // arithmetic, so 86400 becomes 86400000 before formatting, after the fixed "时间：" prefix.
        selfWashHolder.timeTxt.setText("时间：" + format.format(new Date(selfOrderInfo.getCreateTime() * 1000L)));
    }

    /**
     * Holds the row's three text views, found once when the row is inflated.
     */
    private class selfWashHolder {
        private TextView projectTxt, timeTxt, priceTxt;
    }
}
