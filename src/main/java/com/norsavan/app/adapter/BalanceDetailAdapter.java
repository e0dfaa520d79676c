/*
 * Fills each balance-history row with the entry's description, its trade time and a fee that is
 * signed and colored by trade type.
 */
package com.norsavan.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.norsavan.app.R;
import com.norsavan.app.adapter.base.CommonAdapter;
import com.norsavan.app.adapter.base.ViewHolder;
import com.norsavan.app.entity.BalanceDetail;
import com.norsavan.app.utils.Arith;

import java.util.List;

/**
 * 余额明细适配器
 */

public class BalanceDetailAdapter extends CommonAdapter<BalanceDetail> {
    private final static String TAG = "BalanceDetailAdapter";
    private Context context;

    public BalanceDetailAdapter(Context context, List<BalanceDetail> mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
        this.context = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public BalanceDetail getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public void convert(ViewHolder holder, BalanceDetail item) {
        holder.setText(R.id.tv_tradePurpose, item.getDesc());
        holder.setText(R.id.tv_trade_time, item.getTradeTime());

        TextView tradeFeeTv = holder.getView(R.id.tv_trade_fee);
        // The fee is turned into a string and passed to Arith.div with the divisor "1" and 2 as
        // the last argument. The result is the text shown after the sign.
        String tradeFee = Arith.div(item.getTradeFee().toString(), "1", 2);
        // Trade type 1 is shown as income: a divided fee of 12.50 reads "+12.50" in teal. Any
        // other type, including 0, reads "-12.50" in amber.
        tradeFeeTv.setText(1 == item.getTradeType() ? String.format("+%s", tradeFee) : String.format("-%s", tradeFee));
        tradeFeeTv.setTextColor(1 == item.getTradeType() ? 0xff17B4A3 : 0xffFFB401);
    }
}
