/*
 * Fills each charging-log row with the station name, the creation date, a status text and the
 * cost.
 */
package com.norsavan.app.adapter;

import android.content.Context;

import com.norsavan.app.R;
import com.norsavan.app.adapter.base.CommonAdapter;
import com.norsavan.app.adapter.base.ViewHolder;
import com.norsavan.app.entity.ChargingLog;

import java.util.List;

/**
 * 我的动态
 */

public class MyDynamicAdapter extends CommonAdapter<ChargingLog> {
    private final static String TAG = "MyDynamicAdapter";

    public MyDynamicAdapter(Context context, List<ChargingLog> mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, ChargingLog item) {
        // For a null item nothing is set, so a recycled row keeps the texts it showed before.
        if (null != item) {
            holder.setText(R.id.tv_station_name, item.getStationName());
            holder.setText(R.id.tv_time, item.getCreateDate());
            // Only status 0 gets the finished-charging label, and any other value shows an empty
            // string. A cost of 5.2 is shown as "消费金额 5.2¥".
            holder.setText(R.id.tv_status, item.getChargingStatus() == 0 ? "完成充电" : "");
            holder.setText(R.id.tv_expense, "消费金额 "+item.getCost()+"¥");
        }
    }
}
