/*
 * Shows a popup list of financial planners, backed by FinancialPlannerAdapter, with the given
 * width and a height that wraps its content. Tapping a row dismisses the popup first, then reports
 * the tapped position to the listener if one is set.
 */
package com.evnovik.bestwealth.product;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.FinancialPlannerModel;

import java.util.List;

public class FinancialPlannerPopupMenu extends PopupWindow implements AdapterView.OnItemClickListener {
    private OnMenuClickListener listener;

    public FinancialPlannerPopupMenu(Context context, List<FinancialPlannerModel> list, int width) {
        super(context);

        ListView listView = (ListView) LayoutInflater.from(context).inflate(R.layout.financial_planner_view, null);

        setContentView(listView);
        setWidth(width);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.PopupTheme);
        // ColorDrawable(-1) gives an opaque white background.
        setBackgroundDrawable(new ColorDrawable(-1));

        // No Callback is set on this adapter, so rows clear their own click listeners and taps
        // reach onItemClick through the ListView.
        listView.setAdapter(new FinancialPlannerAdapter(context, list));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();

        if (listener != null) {
            // The position is the adapter index, since this list has no header rows.
            listener.onMenuClick(position);
        }
    }

    public void setMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public interface OnMenuClickListener {
        void onMenuClick(int position);
    }
}
