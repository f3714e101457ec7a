package com.evnovik.bestwealth.ui;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over mList for the paged list screens. notifyDataSet and addDataSet only change the
 * data; the caller notifies the list afterwards.
 */
public abstract class SimpleAdapter<T> extends BaseAdapter {

    protected List<T> mList = new ArrayList<>();

    @Override
    public int getCount() {
        return mList.size();
    }

    /** Replaces the data with list (null empties it). */
    public void notifyDataSet(List<T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
    }

    /** Appends list to the data. */
    public void addDataSet(List<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
    }

    /** Puts target in place of the equal item and refreshes the list. */
    public void update(T target) {
        int index = mList.indexOf(target);
        if (index >= 0) {
            mList.set(index, target);
            notifyDataSetChanged();
        }
    }
}
