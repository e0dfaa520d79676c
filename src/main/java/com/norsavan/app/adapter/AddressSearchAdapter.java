/*
 * Lists Baidu map search results, showing each PoiInfo's name and address in
 * list_item_address_search rows. setDataChange swaps in a new result list and refreshes the list
 * through CommonAdapter's notifyDataSetChanged(List).
 */
package com.norsavan.app.adapter;

import android.content.Context;

import com.baidu.mapapi.search.core.PoiInfo;
import com.norsavan.app.R;
import com.norsavan.app.adapter.base.CommonAdapter;
import com.norsavan.app.adapter.base.ViewHolder;

import java.util.List;

/**
 * 地址搜索结果：名称和地址
 */
public class AddressSearchAdapter extends CommonAdapter<PoiInfo> {

    public AddressSearchAdapter(Context context, List<PoiInfo> mDatas) {
        super(context, mDatas, R.layout.list_item_address_search);
    }

    public void setDataChange(List<PoiInfo> datas) {
        notifyDataSetChanged(datas);
    }

    @Override
    public void convert(ViewHolder holder, PoiInfo item) {
        holder.setText(R.id.name, item.name);
        holder.setText(R.id.address, item.address);
    }
}
