/*
 * Shows a list of held products, choosing one of three row layouts for each item by its template
 * name: "smzq" and "smgq" each get their own layout and holder, while "gdsy" and every other value
 * share the fixed-income layout. getView reuses a recycled row only when its tag holds the
 * matching holder type, and otherwise inflates a new row. The matching bind method then fills that
 * holder and finishes with bindProductReportView, which draws the report area common to all
 * layouts. Report clicks go to the listener passed to the constructor, and net-value-history
 * clicks go to the listener set later. The list is kept by reference, and neither data method
 * notifies the ListView itself.
 */
package com.evnovik.bestwealth.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.ProductListModel;

import java.util.List;

public class MyHoldProductAdapter extends BaseAdapter {

    /**
     * Click callback for netValueHistoryView in "smzq" rows. It is only called when a listener has been
     * set.
     */
    interface OnClickHistoryNetValueListener {
        void historyNetValue(ProductListModel model);
    }

    /**
     * Stays null until the setter runs, and history clicks are ignored while it is null.
     */
    private OnClickHistoryNetValueListener listener;

    public void setOnClickHistoryNetValueListener(OnClickHistoryNetValueListener listener) {
        this.listener = listener;
    }

    /**
     * moreProductReport receives the model of the clicked row, and noProductReport is used for
     * rows whose hold report list is empty or null.
     */
    interface OnClickProductReportListener {
        void moreProductReport(ProductListModel model);

        void noProductReport();
    }

    /**
     * The listener may be null, because both click handlers check mListener before using it.
     */
    public MyHoldProductAdapter(OnClickProductReportListener listener
    ) {
        mListener = listener;
    }

    private OnClickProductReportListener mListener;
    private List<ProductListModel> dataList;

    /**
     * Replaces the list without copying it or notifying the view, so the caller must call
     * notifyDataSetInvalidated or notifyDataSetChanged afterwards; a null list gives zero rows.
     */
    public void notifyDataSet(List<ProductListModel> dataList) {
        this.dataList = dataList;
    }

    /**
     * A null argument is ignored. The first non-null list is adopted by reference, and later calls
     * addAll into that held list, so the list object first handed to this adapter is the one that
     * grows.
     */
    public void addDataSet(List<ProductListModel> dataList) {
        if (dataList == null) return;
        if (this.dataList == null) {
            this.dataList = dataList;
        } else {
            this.dataList.addAll(dataList);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, which is why getItem and getView can read dataList
        // without a null check.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public ProductListModel getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the data is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProductListModel model = dataList.get(position);
        View rowView = convertView;
        try {
            // Switches on the template name through equals on the constant, so a null template
            // name falls through to the last branch instead of throwing.
            if ("gdsy".equals(model.getTemplateNameAPP())) {
                // BaseAdapter reports a single view type by default, so a row built for another
                // template can come back here; the instanceof test makes sure the cast in the bind
                // method only ever sees the matching holder. For example, a recycled "smzq" row
                // offered for a "gdsy" item is discarded and a fixed-income row is inflated.
                if (convertView == null || !(convertView.getTag() instanceof ViewXTHolder)) {
                    // attachToRoot is false because ListView adds the returned row to the parent
                    // itself.
                    rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.owner_xt_item_layout, parent, false);
                    rowView.setTag(new ViewXTHolder(rowView));
                } else {
                    rowView = convertView;
                }
                bindFixedIncome(rowView, position);
            } else if ("smzq".equals(model.getTemplateNameAPP())) {
                if (convertView == null || !(convertView.getTag() instanceof ViewZQHolder)) {
                    rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.owner_zq_item_layout, parent, false);
                    rowView.setTag(new ViewZQHolder(rowView));
                } else {
                    rowView = convertView;
                }
                bindPrivateStock(rowView, position);
            } else if ("smgq".equals(model.getTemplateNameAPP())) {
                if (convertView == null || !(convertView.getTag() instanceof ViewGQHolder)) {
                    rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.owner_gq_item_layout, parent, false);
                    rowView.setTag(new ViewGQHolder(rowView));
                } else {
                    rowView = convertView;
                }
                bindPrivateEquity(rowView, position);
            } else {
                if (convertView == null || !(convertView.getTag() instanceof ViewXTHolder)) {
                    rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.owner_xt_item_layout, parent, false);
                    rowView.setTag(new ViewXTHolder(rowView));
                } else {
                    rowView = convertView;
                }
                bindFixedIncome(rowView, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowView;
    }

    /**
     * Null strings are bound as "" so that a recycled row does not keep the previous item's text;
     * order and found times get a fixed suffix only when they are present.
     */
    private void bindFixedIncome(View convertView, int position) {
        final ProductListModel model = dataList.get(position);
        final ViewXTHolder holder = (ViewXTHolder) convertView.getTag();
        holder.productName.setText(model.getShortName() != null ? model.getShortName() : "");
        holder.reservationTime.setText(model.getOrderTime() != null ? model.getOrderTime() + "预约" : "");
        holder.foundingTime.setText(model.getFoundTime() != null ? model.getFoundTime() + "成立" : "");
        holder.expectedYieldView.setText(model.getProfitRatioInf());
        holder.termView.setText(model.getDeadline() != null ? model.getDeadline() : "");
        holder.amountView.setText(model.getPlayAmount() != null ? model.getPlayAmount() : "");
        bindProductReportView(holder, model);
    }

    private void bindPrivateStock(View convertView, int position) {
        final ViewZQHolder holder = (ViewZQHolder) convertView.getTag();
        final ProductListModel model = dataList.get(position);

        holder.productName.setText(model.getShortName() != null ? model.getShortName() : "");
        holder.reservationTime.setText(model.getOrderTime() != null ? model.getOrderTime() + "预约" : "");
        holder.foundingTime.setText(model.getFoundTime() != null ? model.getFoundTime() + "成立" : "");
        holder.termView.setText(model.getDeadline() != null ? model.getDeadline() : "");
        holder.amountView.setText(model.getPlayAmount() != null ? model.getPlayAmount() : "");

        holder.latestNetValueView.setText(model.getUnitNetValue() != null ? model.getUnitNetValue() : "");
        holder.netValueDateView.setText(model.getUnitNetDate() != null ? model.getUnitNetDate() : "");

        // netValueHistoryView is shown only for exactly "1". GONE is set explicitly because a recycled row may
        // still be VISIBLE from an earlier item.
        String ifnetValue = model.getIfNetValue();
        if (ifnetValue != null && "1".equals(ifnetValue)) {
            holder.netValueHistoryView.setVisibility(View.VISIBLE);
        } else {
            holder.netValueHistoryView.setVisibility(View.GONE);
        }
        bindProductReportView(holder, model);
        // A new listener is set on each bind, and it captures this position's model, so a recycled
        // view reports its current item. It reads the listener field at click time, so a listener
        // set after binding still receives the click.
        holder.netValueHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.historyNetValue(model);
                }
            }
        });
    }

    /**
     * Fills the equity layout, which differs from the others by showing the category name in
     * fundUseView.
     */
    private void bindPrivateEquity(View convertView, int position) {
        final ViewGQHolder holder = (ViewGQHolder) convertView.getTag();
        final ProductListModel model = dataList.get(position);

        holder.productName.setText(model.getShortName() != null ? model.getShortName() : "");
        holder.reservationTime.setText(model.getOrderTime() != null ? model.getOrderTime() + "预约" : "");
        holder.foundingTime.setText(model.getFoundTime() != null ? model.getFoundTime() + "成立" : "");
        holder.termView.setText(model.getDeadline() != null ? model.getDeadline() : "");
        holder.amountView.setText(model.getPlayAmount() != null ? model.getPlayAmount() : "");
        holder.fundUseView.setText(model.getCategoryName() != null ? model.getCategoryName() : "");
        bindProductReportView(holder, model);
    }

    /**
     * With a non-empty list, it shows reportView, hides noReport, and builds the label from the
     * first report's title, a joining character, the report count and a trailing word. With an
     * empty or null list, it does the reverse and wires noReport instead. Any exception is only
     * logged.
     */
    public void bindProductReportView(BaseViewHolder holder, ProductListModel model) {
        try {
            List<ProductListModel.HoldReport> holdReportList = model.getHoldReportList();
            if (holdReportList != null && holdReportList.size() > 0) {
                holder.reportView.setVisibility(View.VISIBLE);
                holder.noReport.setVisibility(View.GONE);
                holder.reportName.setText(holdReportList.get(0).getTitle() + "等" + model.getReportNum() + "报告");
                // moreReportClick is one shared instance, so the model is stored in the view tag
                // for it to read back on click.
                holder.reportName.setTag(model);
                holder.reportMore.setTag(model);
                holder.reportName.setOnClickListener(moreReportClick);
                holder.reportMore.setOnClickListener(moreReportClick);
            } else {
                holder.reportView.setVisibility(View.GONE);
                holder.noReport.setVisibility(View.VISIBLE);
                holder.noReport.setOnClickListener(noReportClick);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the views that all three row layouts share, so each layout must define these ids for
     * bindProductReportView to work on any holder.
     */
    private class BaseViewHolder {
        TextView productName;
        TextView reservationTime;
        TextView foundingTime;
        View reportView;
        TextView reportName;
        View reportMore;
        View noReport;

        BaseViewHolder(View convertView) {
            this.productName = (TextView) convertView.findViewById(R.id.productName_TextView);
            this.reservationTime = (TextView) convertView.findViewById(R.id.reservationTime_TextView);
            this.foundingTime = (TextView) convertView.findViewById(R.id.foundingTime_TextView);
            this.reportView = convertView.findViewById(R.id.report_View);
            this.reportName = (TextView) convertView.findViewById(R.id.reportName_TextView);
            this.reportMore = convertView.findViewById(R.id.reportMore_TextView);
            this.noReport = convertView.findViewById(R.id.noReport_TextView);
        }
    }

    /**
     * Holder for the fixed-income layout, used by "gdsy" and by every unrecognised template.
     */
    private final class ViewXTHolder extends BaseViewHolder {
        TextView expectedYieldView;
        TextView termView;
        TextView amountView;

        ViewXTHolder(View convertView) {
            super(convertView);
            this.expectedYieldView = (TextView) convertView.findViewById(R.id.yqsy);
            this.termView = (TextView) convertView.findViewById(R.id.cpqx);
            this.amountView = (TextView) convertView.findViewById(R.id.tzje);
        }
    }

    /**
     * Holder for the "smzq" layout, which adds the latest net value, its date and the history
     * link.
     */
    private final class ViewZQHolder extends BaseViewHolder {
        TextView latestNetValueView;
        TextView termView;
        TextView amountView;
        TextView netValueHistoryView;
        TextView netValueDateView;

        ViewZQHolder(View convertView) {
            super(convertView);
            this.latestNetValueView = (TextView) convertView.findViewById(R.id.zxjz);
            this.termView = (TextView) convertView.findViewById(R.id.cpqx);
            this.amountView = (TextView) convertView.findViewById(R.id.tzje);
            this.netValueHistoryView = (TextView) convertView.findViewById(R.id.lsjz);
            this.netValueDateView = (TextView) convertView.findViewById(R.id.jzTime);
        }
    }

    /**
     * Holder for the "smgq" layout.
     */
    private final class ViewGQHolder extends BaseViewHolder {
        TextView fundUseView;
        TextView termView;
        TextView amountView;
        TextView netValueDateView;

        ViewGQHolder(View convertView) {
            super(convertView);
            this.fundUseView = (TextView) convertView.findViewById(R.id.zjtx);
            this.termView = (TextView) convertView.findViewById(R.id.cpqx);
            this.amountView = (TextView) convertView.findViewById(R.id.tzje);
            this.netValueDateView = (TextView) convertView.findViewById(R.id.jzTime);
        }
    }

    /**
     * Shared by the report name and "more" views; the clicked view's tag must be the model set in
     * bindProductReportView.
     */
    public View.OnClickListener moreReportClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                ProductListModel model = (ProductListModel) v.getTag();
                mListener.moreProductReport(model);
            }
        }
    };

    /**
     * Shared by every row's noReport view; no model is passed because the callback takes none.
     */
    public View.OnClickListener noReportClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mListener != null) mListener.noProductReport();
        }
    };
}
