/*
 * Lists coupons, showing each CouponInfo's name and description in a row built from ltv_i_coupon.
 * getView makes or reuses a row with a CouponHolder tag, and setCouponHolder fills it for the
 * position from couponInfoList.
 */
package com.ks.grabone.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.CouponInfo;

import java.util.ArrayList;
import java.util.List;

public class CouponLtvAdp extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CouponInfo> couponInfoList = new ArrayList<CouponInfo>();

    public CouponLtvAdp(Context context, List<CouponInfo> couponInfos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        couponInfoList = couponInfos;
    }

    @Override
    public int getCount() {
        return couponInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, not tied to a coupon.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponHolder couponHolder = null;
        // A new row builds its holder and stores it as the tag. A recycled row reads that holder
        // back, so its views are looked up only once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ltv_i_coupon, null);
            couponHolder = getCouponHolder(convertView);
            convertView.setTag(couponHolder);
        } else {
            couponHolder = (CouponHolder) convertView.getTag();
        }
        setCouponHolder(couponHolder, position);
        return convertView;
    }

    private void setCouponHolder(CouponHolder couponHolder, int position) {
        // The name and description come from the coupon at this position. validityTv is set to an
        // empty string on every bind, so a recycled row shows no text there.
        CouponInfo couponInfo = couponInfoList.get(position);
        couponHolder.nameTv.setText(couponInfo.getName());
        couponHolder.descTv.setText(couponInfo.getDescription());
        couponHolder.validityTv.setText("");
    }

    private CouponHolder getCouponHolder(View view) {
        CouponHolder couponHolder = new CouponHolder();
        couponHolder.nameTv = (TextView) view.findViewById(R.id.nameTv);
        couponHolder.descTv = (TextView) view.findViewById(R.id.descTv);
        couponHolder.validityTv = (TextView) view.findViewById(R.id.validityTv);
        couponHolder.scopeTv = (TextView) view.findViewById(R.id.scopeTv);
        return couponHolder;
    }

    private class CouponHolder {
        /**
         * Holds the row's text views, found once when the row is inflated.
         */
        private TextView nameTv, descTv, validityTv, scopeTv;
    }
}
