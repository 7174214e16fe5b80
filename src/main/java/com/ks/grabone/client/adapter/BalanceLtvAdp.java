/*
 * Feeds a ListView with two kinds of row. Position 0 is a header showing the user's balance from
 * GrabOneApp.userInfo, and each later position shows one BalanceInfo record with its type, time
 * and signed amount. getItemViewType picks the kind, getView inflates or reuses a row and its
 * holder for that kind, and the two set methods fill the holder from the shared balanceList. The
 * list is held by reference, so the caller's changes appear after notifyDataSetChanged.
 */
package com.ks.grabone.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.BalanceInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BalanceLtvAdp extends BaseAdapter {

    private LayoutInflater inflater;
    private List<BalanceInfo> balanceList = new ArrayList<BalanceInfo>();
    private SimpleDateFormat format;
    /**
     * View type ids must run from 0 to getViewTypeCount() - 1. Here the header is 0 and a record
     * is 1, so VIEW_COUNT works out to 2.
     */
    private final int VIEW_TYPE_TOP = 0;
    private final int VIEW_TYPE_BALANCE = VIEW_TYPE_TOP + 1;
    private final int VIEW_COUNT = VIEW_TYPE_BALANCE + 1;

    public BalanceLtvAdp(Context context, List<BalanceInfo> balanceInfos) {
        inflater = LayoutInflater.from(context);
        balanceList = balanceInfos;
        // Record times come out as a two-digit year, month, day and 24-hour time, with the
        // full-width colons copied literally. The device's default locale and time zone apply.
        format = new SimpleDateFormat("yy年MM月dd日 HH：mm：ss");
    }

    @Override
    public int getCount() {
        return balanceList.size();
    }

    @Override
    public Object getItem(int position) {
        return balanceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps a separate recycle pool for each type, so a convertView passed to getView
        // always matches its position's type and the holder casts below are valid.
        return VIEW_COUNT;
    }

    // The first row is the balance header, the rest are balance records
    @Override
    public int getItemViewType(int position) {
        // Because position 0 is always the header, the balanceList entry at index 0 is never drawn
        // as a record. With 3 entries the rows are the header, then the entries at index 1 and 2.
        return position == 0 ? VIEW_TYPE_TOP : VIEW_TYPE_BALANCE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BalanceTopHolder balanceTopHolder = null;
        BalanceHolder balanceHolder = null;

        // A fresh row gets a new holder stored as its tag. A recycled row already carries the
        // holder built when it was first inflated, so findViewById runs once per row.
        if (convertView == null) {
            switch (getItemViewType(position)) {
            case VIEW_TYPE_TOP:
                convertView = inflater.inflate(R.layout.ltv_i_balance_top, null);
                balanceTopHolder = geBalanceTopHolder(convertView);
                convertView.setTag(balanceTopHolder);
                break;

            default:
                convertView = inflater.inflate(R.layout.ltv_i_balance, null);
                balanceHolder = getBalanceHolder(convertView);
                convertView.setTag(balanceHolder);
                break;
            }
        } else {
            switch (getItemViewType(position)) {
            case VIEW_TYPE_TOP:
                balanceTopHolder = (BalanceTopHolder) convertView.getTag();
                break;

            default:
                balanceHolder = (BalanceHolder) convertView.getTag();
                break;
            }
        }

        // Binding runs for fresh and recycled rows alike, so every field is rewritten and no data
        // from an earlier position stays visible.
        switch (getItemViewType(position)) {
        case VIEW_TYPE_TOP:
            setBalanceTopHolder(balanceTopHolder, position);
            break;

        default:
            setBalanceHolder(balanceHolder, position);
            break;
        }

        return convertView;
    }

    private BalanceTopHolder geBalanceTopHolder(View view) {
        BalanceTopHolder balanceTopHolder = new BalanceTopHolder();
        balanceTopHolder.balanceTxt = (TextView) view.findViewById(R.id.balanceTxt);
        balanceTopHolder.detailLayout = (LinearLayout) view.findViewById(R.id.detailLayout);
        return balanceTopHolder;
    }

    private void setBalanceTopHolder(BalanceTopHolder balanceTopHolder, int position) {
        // Appending "" turns the balance into a String, so setText shows the number itself and
        // never reads an int as a resource id.
        balanceTopHolder.balanceTxt.setText(GrabOneApp.userInfo.getOverage() + "");

        // The detail section shows only when at least one record row follows the header, meaning
        // the list holds two or more entries. With a single entry only the balance is visible.
        if (balanceList.size() > 1) {
            balanceTopHolder.detailLayout.setVisibility(android.view.View.VISIBLE);
        } else {
            balanceTopHolder.detailLayout.setVisibility(android.view.View.GONE);
        }
    }

    private BalanceHolder getBalanceHolder(View view) {
        BalanceHolder balanceHolder = new BalanceHolder();
        balanceHolder.actionTxt = (TextView) view.findViewById(R.id.actionTxt);
        balanceHolder.timeTxt = (TextView) view.findViewById(R.id.timeTxt);
        balanceHolder.priceTxt = (TextView) view.findViewById(R.id.priceTxt);
        return balanceHolder;
    }

    private void setBalanceHolder(BalanceHolder balanceHolder, int position) {
        BalanceInfo balanceInfo = balanceList.get(position);
        balanceHolder.actionTxt.setText(balanceInfo.getIncomeYype());
        // Time is given in seconds
        balanceHolder.timeTxt.setText(format.format(new Date(balanceInfo.getTime() * 1000L)));
        // Income is shown with a leading "+" and anything else with "-". A price of 12 reads "+12"
        // or "-12".
        if (balanceInfo.isIncome()) {
            balanceHolder.priceTxt.setText("+" + balanceInfo.getPrice());
        } else {
            balanceHolder.priceTxt.setText("-" + balanceInfo.getPrice());
        }
        // Expense rows are put in the selected state, so a state-based text color in the row can
        // set them apart from income.
        balanceHolder.priceTxt.setSelected(!balanceInfo.isIncome());
    }

    /**
     * Caches the header row's views so their lookup is done once for each inflated header.
     */
    private class BalanceTopHolder {
        TextView balanceTxt;
        LinearLayout detailLayout;
    }

    private class BalanceHolder {
        TextView actionTxt;
        TextView timeTxt;
        TextView priceTxt;
    }

}
