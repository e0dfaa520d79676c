/*
 * Fills each recommended-station row with the station's name, address, distance, slow and fast
 * pile counts and a price-per-kWh text, and always hides the authenticated badge.
 */
package com.norsavan.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.norsavan.app.R;
import com.norsavan.app.adapter.base.CommonAdapter;
import com.norsavan.app.adapter.base.ViewHolder;
import com.norsavan.app.entity.ChargingStation;

import java.util.List;

/**
 * 推荐桩
 */

public class RecommendAdapter extends CommonAdapter<ChargingStation> {
    public RecommendAdapter(Context context, List<ChargingStation> mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
    }


    @Override
    public void convert(ViewHolder holder, ChargingStation item) {
        LinearLayout authenticated = holder.getView(R.id.authenticated);
        authenticated.setVisibility(View.GONE);
        holder.setText(R.id.station_name, item.name);
        holder.setText(R.id.address, item.address);
        // Values are appended as they are, so a distance of 1.5 reads "1.5km" with no rounding.
        holder.setText(R.id.distance, item.distance+"km");
        // String.format with "%s" returns the concatenated text unchanged, so a slowCount of 3
        // gives "慢(3)".
        holder.setText(R.id.slow_count, String.format("%s", "慢(" + item.slowCount + ")"));
        holder.setText(R.id.fast_count, String.format("%s", "快(" + item.fastCount + ")"));
        holder.setText(R.id.charging_fees, item.chargingId + "元/度");
    }
}
