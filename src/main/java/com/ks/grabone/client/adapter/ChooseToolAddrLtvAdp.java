/*
 * Lists tool addresses as single text rows, one per ToolAddrInfo, each showing its address. It
 * reuses the serving-time row layout, so the address lands in the view with id servingTimeTxt.
 * getView tags each new row with a holder and rebinds its text at every position.
 */
package com.ks.grabone.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.ToolAddrInfo;

import java.util.ArrayList;
import java.util.List;

public class ChooseToolAddrLtvAdp extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ToolAddrInfo> addrInfoList = new ArrayList<ToolAddrInfo>();

    public ChooseToolAddrLtvAdp(Context context, List<ToolAddrInfo> addrInfos) {
        inflater = LayoutInflater.from(context);
        addrInfoList = addrInfos;
    }

    @Override
    public int getCount() {
        return addrInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return addrInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, not tied to an address.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows get a holder. Recycled rows already carry one, so the cast below holds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ltv_i_choose_serving_time, null);
            convertView.setTag(getChooseToolAddrHolder(convertView));
        }
        ChooseToolAddrHolder chooseToolAddrHolder = (ChooseToolAddrHolder) convertView.getTag();
        setChooseToolAddrHolder(chooseToolAddrHolder, position);
        return convertView;
    }

    private ChooseToolAddrHolder getChooseToolAddrHolder(View view) {
        ChooseToolAddrHolder chooseToolAddrHolder = new ChooseToolAddrHolder();
        chooseToolAddrHolder.servingTimeTxt = (TextView) view.findViewById(R.id.servingTimeTxt);
        return chooseToolAddrHolder;
    }

    private void setChooseToolAddrHolder(ChooseToolAddrHolder chooseToolAddrHolder, int position) {
        // The text is rewritten on every bind, so a recycled row shows this position's address
        // rather than an earlier one.
        chooseToolAddrHolder.servingTimeTxt.setText(addrInfoList.get(position).getAddress());
    }

    /**
     * The field keeps the layout's id name servingTimeTxt, even though it shows an address here.
     */
    private class ChooseToolAddrHolder {
        TextView servingTimeTxt;
    }

}
