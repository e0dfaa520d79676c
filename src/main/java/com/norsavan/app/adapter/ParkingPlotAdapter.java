/*
 * Lists the charging piles of a station. Each row shows the pile's name, a slow or fast marker,
 * and a status label whose text and background both depend on the pile's numeric status code.
 */
package com.norsavan.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.norsavan.app.R;
import com.norsavan.app.adapter.base.CommonAdapter;
import com.norsavan.app.adapter.base.ViewHolder;
import com.norsavan.app.entity.ChargingPile;

import java.util.List;

/**
 * 停车桩适配器
 *
 */

public class ParkingPlotAdapter extends CommonAdapter<ChargingPile> {

    public ParkingPlotAdapter(Context context, List<ChargingPile> mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return mDatas == null || mDatas.size() == 0 ? 0 : mDatas.size();
    }

    @Override
    public ChargingPile getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public void convert(ViewHolder holder, ChargingPile item) {
        // 设置桩的状态以及状态列表的颜色
        holder.setText(R.id.name, item.name);
        // Type "0" means slow and any other value means fast. A null type throws here.
        holder.setText(R.id.charging_type, item.type.equals("0") ? "慢" : "快");
        // status must be a decimal integer string, or Integer.valueOf throws NumberFormatException
        // and the row is not bound.
        int status = Integer.valueOf(item.status);
        // Codes 0, 1, 3, 4 and 5 each have their own label. Code 2 and any unknown code fall
        // through to the last label.
        holder.setText(R.id.status, status == 0 ? "停用" : status == 1 ? "空闲" : status == 3 ? "占用"
                : status == 4 ? "预约" : status == 5 ? "离线" : "故障");


        TextView statusTv = holder.getView(R.id.status);
        if (status == 1) {
            statusTv.setBackgroundResource(R.drawable.bg_parking_plot_idle_state);
        } else if (status == 3) {
            statusTv.setBackgroundResource(R.drawable.bg_parking_plot_busy);
        } else if (status == 4) {
            statusTv.setBackgroundResource(R.drawable.bg_parking_plot_reserve);
        } else if (status == 0 || status == 5) {
            statusTv.setBackgroundResource(R.drawable.bg_parking_plot_off_line);
        } else {
            statusTv.setBackgroundResource(R.drawable.bg_parking_plot_fault);
        }
    }
}
