/*
 * Lists engineer orders. Each row shows the creation date, the car type as the project, and a
 * state label. getView makes or reuses a row with an OrderFromHolder tag, and setOrderFromHolder
 * fills all three texts for the position from orderInfoList.
 */
package com.ks.grabone.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.EngineerOrderInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderLtvAdp extends BaseAdapter {

    private LayoutInflater inflater;
    private List<EngineerOrderInfo> orderInfoList = new ArrayList<EngineerOrderInfo>();
    private Context context;
    /**
     * Formats a date only, as a four-digit year, month and day with unit characters, in the
     * device's default time zone. One instance is shared by every row.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");

    public OrderLtvAdp(Context context, List<EngineerOrderInfo> orderFromInfos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        orderInfoList = orderFromInfos;
    }

    @Override
    public int getCount() {
        return orderInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderFromHolder orderFromHolder = null;
        // Only a newly inflated row builds its holder. A recycled row reuses the holder kept in
        // its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ltv_i_order_from, null);
            orderFromHolder = getOrderFromHolder(convertView);
            convertView.setTag(orderFromHolder);
        } else {
            orderFromHolder = (OrderFromHolder) convertView.getTag();
        }

        setOrderFromHolder(orderFromHolder, position);
        return convertView;
    }

    private OrderFromHolder getOrderFromHolder(View view) {
        OrderFromHolder orderFromHolder = new OrderFromHolder();
        orderFromHolder.timeTxt = (TextView) view.findViewById(R.id.timeTxt);
        orderFromHolder.projectTxt = (TextView) view.findViewById(R.id.projectTxt);
        orderFromHolder.orderStateTxt = (TextView) view.findViewById(R.id.orderStateTxt);
        return orderFromHolder;
    }

    private void setOrderFromHolder(OrderFromHolder orderFromHolder, int position) {
        EngineerOrderInfo engineerOrderInfo = orderInfoList.get(position);
        // createTime is in seconds. Multiplying by 1000L gives milliseconds in long arithmetic, so
        // 86400 becomes 86400000, and the formatted date follows the fixed "时间：" prefix.
        orderFromHolder.timeTxt.setText("时间：" + format.format(new Date(engineerOrderInfo.getCreateTime() * 1000L)));
        // The project text is the order's car type after a fixed "项目：" prefix.
        orderFromHolder.projectTxt.setText("项目：" + engineerOrderInfo.getCarType());
        // Every row shows the same fixed state text, whatever the order holds.
        orderFromHolder.orderStateTxt.setText("已完成");
    }

    private class OrderFromHolder {
        private TextView timeTxt, projectTxt, orderStateTxt;
    }
}
