/*
 * Shows each top-up amount string in a cell and highlights at most one cell: the one whose
 * position equals the stored selection gets the selected background and white text.
 */
package com.norsavan.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norsavan.app.R;
import com.norsavan.app.adapter.base.CommonAdapter;
import com.norsavan.app.adapter.base.ViewHolder;

import java.util.List;

/**
 * 余额充值金额item
 */

public class BalanceAmountAdapter extends CommonAdapter<String> {
    private final static String TAG = "BalanceAmountAdapter";
    /**
     * The value -1 matches no position, so nothing is highlighted until setSelection is called.
     * Only convert reads this field, so the list must be redrawn before a change shows.
     */
    private int selection = -1;

    public BalanceAmountAdapter(Context context, List<String> mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    @Override
    public void convert(ViewHolder holder, String item) {
        TextView mAmount = holder.getView(R.id.tv_amount);
        mAmount.setText(item);

        View convertView = holder.getConvertView();
        // Both branches set the background and the text color, so a recycled cell never keeps the
        // highlight of a position it showed before.
        if (selection == holder.getPosition()) {
            convertView.setBackgroundResource(R.drawable.bg_amount_item_s);
            mAmount.setTextColor(0xffffffff);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_amount_item_n);
            mAmount.setTextColor(0xff17B4A3);
        }
    }
}
