/*
 * Lists car types with a price for each. Whether it shows the self price or the serving price
 * depends on the isSelf flag fixed at construction. getView inflates or reuses a row and keeps its
 * two text views in a CarTypeHolder tag, and setCarTypeHolder rewrites both texts on every bind.
 */
package com.ks.grabone.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.CarTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class ChooseCarTypeLtvAdp extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CarTypeInfo> carTypeInfoList = new ArrayList<CarTypeInfo>();
    /**
     * Only the constructor sets this flag, so one adapter shows a single kind of price for all
     * rows. Showing the other kind takes a new adapter.
     */
    private boolean isSelf = false;

    public ChooseCarTypeLtvAdp(Context context, List<CarTypeInfo> carTypeInfos, boolean isSelf) {
        inflater = LayoutInflater.from(context);
        carTypeInfoList = carTypeInfos;
        this.isSelf = isSelf;
    }

    @Override
    public int getCount() {
        return carTypeInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return carTypeInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, not tied to a car type.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarTypeHolder carTypeHolder = null;
        // Only new rows build a holder. Recycled rows already carry the one made when they were
        // inflated.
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
        carTypeHolder.priceTxt = (TextView) view.findViewById(R.id.priceTxt);
        return carTypeHolder;
    }

    private void setCarTypeHolder(CarTypeHolder carTypeHolder, int position) {
        CarTypeInfo carTypeInfo = carTypeInfoList.get(position);
        carTypeHolder.carTypeTxt.setText(carTypeInfo.getCarType());

        // With isSelf true, a self price of 25 reads "25元". Otherwise the serving price is shown
        // with the same suffix.
        if (isSelf) {
            carTypeHolder.priceTxt.setText(carTypeInfo.getSelfPrice() + "元");
        } else {
            carTypeHolder.priceTxt.setText(carTypeInfo.getServingPrice() + "元");
        }

    }

    private class CarTypeHolder {
        TextView carTypeTxt;
        TextView priceTxt;
    }
}
