/*
 * Adapts a list of financial planners to rows that show each planner's member name, with an
 * optional click callback. getView inflates a row only when none is recycled and caches a
 * ViewHolder under the R.id.holder tag. bindView stores the row's model under R.id.data and sets
 * or clears the click listener, depending on whether a Callback is set, so onClick can hand the
 * model back.
 */
package com.evnovik.bestwealth.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.FinancialPlannerModel;

import java.util.List;

public class FinancialPlannerAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater mInflater;
    private List<FinancialPlannerModel> mList;

    private Callback mCallback;

    public FinancialPlannerAdapter(Context context, List<FinancialPlannerModel> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        if (mList == null)
            return 0;

        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the model; onClick gets the model from the R.id.data tag
        // instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows already carry their holder, so only new rows are inflated and tagged.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.financial_planner_adapter, parent, false);

            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(R.id.holder, holder);
        }

        bindView(position, convertView);
        return convertView;
    }

    public void bindView(int position, View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag(R.id.holder);

        FinancialPlannerModel model = mList.get(position);
        convertView.setTag(R.id.data, model);
        // Without a callback the listener is removed and the row is made non-clickable, so a
        // recycled row does not keep an earlier listener.
        if (mCallback != null) {
            convertView.setOnClickListener(this);
        } else {
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }

        holder.name.setText(model.getMemberName());
    }

    /**
     * Only rows bound after this call change their listener; rows already shown keep their current
     * click setup until rebound.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            FinancialPlannerModel data = (FinancialPlannerModel) v.getTag(R.id.data);
            mCallback.onItemClick(data);
        }
    }

    public interface Callback {
        void onItemClick(FinancialPlannerModel item);
    }

    public final class ViewHolder {
        public TextView name;

        public ViewHolder(View convertView) {
            name = convertView.findViewById(R.id.name_TextView);
        }
    }
}
