/*
 * Lists service addresses as text rows, one per ServingAddrInfo, each showing its address name. It
 * reuses the car-type row layout and its carTypeTxt view, keeping them in a CarTypeHolder. getView
 * builds or reuses that holder and then rebinds it for the position. Positions index straight into
 * the caller's list, so size changes must be followed by notifyDataSetChanged.
 */
package com.ks.grabone.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.ServingAddrInfo;

import java.util.ArrayList;
import java.util.List;

public class ChooseCarAddrLtvAdp extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ServingAddrInfo> servingAddrInfoList = new ArrayList<ServingAddrInfo>();

    public ChooseCarAddrLtvAdp(Context context, List<ServingAddrInfo> servingAddrInfos) {

        inflater = LayoutInflater.from(context);
        servingAddrInfoList = servingAddrInfos;
    }

    @Override
    public int getCount() {
        return servingAddrInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return servingAddrInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay tied to an address when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarTypeHolder carTypeHolder = null;
        // A new row stores its holder as the tag, and a recycled row reads back the holder set
        // when it was first made. This way the view lookup runs once per row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ltv_i_choose_car_type, null);
            carTypeHolder = getCarTypeHolder(convertView);
            convertView.setTag(carTypeHolder);
        } else {
            carTypeHolder = (CarTypeHolder) convertView.getTag();
        }
        setCarTypeHolder(carTypeHolder, position);
        return convertView;
    }

    private CarTypeHolder getCarTypeHolder(View view) {
        CarTypeHolder carTypeHolder = new CarTypeHolder();
        carTypeHolder.carTypeTxt = (TextView) view.findViewById(R.id.carTypeTxt);
        return carTypeHolder;
    }

    private void setCarTypeHolder(CarTypeHolder carTypeHolder, int position) {
        ServingAddrInfo servingAddrInfo = servingAddrInfoList.get(position);
        // The address name goes into the view with id carTypeTxt, because this list shares the
        // layout ltv_i_choose_car_type.
        carTypeHolder.carTypeTxt.setText(servingAddrInfo.getAddrName());
    }

    private class CarTypeHolder {
        TextView carTypeTxt;
    }

}
