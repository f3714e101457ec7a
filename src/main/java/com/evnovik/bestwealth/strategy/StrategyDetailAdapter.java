package com.evnovik.bestwealth.strategy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The strategy detail list has no rows of its own: the article is the list's header view, so the
 * list still scrolls it and the pull-to-refresh layout can wrap it.
 */
public class StrategyDetailAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
