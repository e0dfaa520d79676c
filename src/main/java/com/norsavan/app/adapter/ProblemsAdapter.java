/*
 * Shows each frequently-asked-question string as the text of one row's label. getCount only defers
 * to the base class.
 */
package com.norsavan.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.norsavan.app.R;
import com.norsavan.app.adapter.base.CommonAdapter;
import com.norsavan.app.adapter.base.ViewHolder;

import java.util.List;

/**  常见问题
 */

public class ProblemsAdapter extends CommonAdapter<String> {
    public ProblemsAdapter(Context context, List<String> mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public void convert(ViewHolder holder, String item) {
        TextView label = holder.getView(R.id.label);
        label.setText(item);

    }
}
