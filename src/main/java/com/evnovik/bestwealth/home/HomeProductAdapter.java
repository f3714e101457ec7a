/*
 * Renders financial product rows for a ListView in one of three layouts, chosen by each item's
 * template name string; any unmatched or null name falls back to the fixed-income layout. getView
 * either reuses a recycled row whose tag holds the matching holder type or inflates a new one,
 * then calls the matching bind method. Each bind method fills its own fields and then shares two
 * helpers, one for the sale-state icon and one for the quota label. The adapter keeps the caller's
 * list by reference; neither notifyDataSet nor addDataSet calls notifyDataSetChanged, so callers
 * must do that themselves after changing data.
 */
package com.evnovik.bestwealth.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.ProductListModel;
import com.evnovik.bestwealth.product.ProductHelper;
import com.evnovik.bestwealth.util.NumberUtil;
import com.evnovik.bestwealth.util.StringUtil;

import java.math.BigDecimal;
import java.util.List;

public class HomeProductAdapter extends BaseAdapter {

    /**
     * Needed by the bind methods for formatted strings and the rmb_unit resource array.
     */
    private Context context;
    /**
     * Null until the first notifyDataSet or addDataSet call. getItem and getView index it
     * directly, so they rely on getCount having reported the position.
     */
    private List<ProductListModel> mList;

    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater mInflater;

    public HomeProductAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView requests no rows before data arrives.
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    /**
     * 替换列表
     *
     * @param list
     */
    public void notifyDataSet(List<ProductListModel> list) {
        // Keeps the passed list object itself, so the caller's later changes to it show up here.
        // Passing null empties the adapter.
        mList = list;
    }

    /**
     * 追加列表
     *
     * @param list
     */
    public void addDataSet(List<ProductListModel> list) {
        // A null batch is ignored and the current rows are kept.
        if (list == null) {
            return;
        }
        if (mList == null) {
            // With no list yet, the passed list is adopted as is, so later appends write into that
            // caller-owned object.
            mList = list;
        } else {
            // Appends in place, so the held list must be mutable; an unmodifiable list throws
            // UnsupportedOperationException here.
            mList.addAll(list);
        }
    }

    @Override
    public ProductListModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever rows are replaced or shifted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ProductListModel productListModel = mList.get(position);
        try {
            // Comparing with the constant first means a null template name never throws and simply
            // reaches the fallback branch.
            if ("gdsy".equals(productListModel.getTemplateNameAPP())) {
                // getViewTypeCount is not overridden, so a recycled row may come from another
                // layout; a tag that is not the expected holder type forces a fresh inflation.
                if (view == null || !(view.getTag() instanceof FixedIncomeViewHolder)) {
                    view = mInflater.inflate(R.layout.home_item_fixed_income, parent, false);
                    // The holder must be stored as the tag before binding, because each bind
                    // method reads it back with a cast.
                    view.setTag(new FixedIncomeViewHolder(view));
                }
                bindFixedIncome(view, productListModel);
            } else if ("smzq".equals(productListModel.getTemplateNameAPP())) {
                if (view == null || !(view.getTag() instanceof PrivateStockViewHolder)) {
                    view = mInflater.inflate(R.layout.home_item_private_stock, parent, false);
                    view.setTag(new PrivateStockViewHolder(view));
                }
                bindPrivateStock(view, productListModel);
            } else if ("smgq".equals(productListModel.getTemplateNameAPP())) {
                if (view == null || !(view.getTag() instanceof PrivateEquityViewHolder)) {
                    view = mInflater.inflate(R.layout.home_item_private_equity, parent, false);
                    view.setTag(new PrivateEquityViewHolder(view));
                }
                bindPrivateEquity(view, productListModel);
            } else {
                // Unknown or null template names are shown with the fixed-income layout and
                // binder.
                if (view == null || !(view.getTag() instanceof FixedIncomeViewHolder)) {
                    view = mInflater.inflate(R.layout.home_item_fixed_income, parent, false);
                    view.setTag(new FixedIncomeViewHolder(view));
                }
                bindFixedIncome(view, productListModel);
            }
        } catch (Exception e) {
            // Any exception from binding, such as a NumberFormatException from parsing an amount,
            // is only printed. The row is still returned partly bound and may keep values from the
            // row it was recycled from.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * 绑定固定收益类
     *
     * @param view             视图
     * @param productListModel 产品
     */
    public void bindFixedIncome(View view, ProductListModel productListModel) throws Exception {
        // The cast depends on getView having tagged this view with a FixedIncomeViewHolder.
        FixedIncomeViewHolder viewHolder = (FixedIncomeViewHolder) view.getTag();
        // An isSelf value of 1 puts the short name into namePackage; any other value uses the
        // plain name view. Exactly one of the two stays visible.
        if (productListModel.getIsSelf() == 1) {
            viewHolder.name.setVisibility(View.GONE);
            viewHolder.namePackage.setVisibility(View.VISIBLE);
            viewHolder.namePackage.setText(productListModel.getShortName());
        } else {
            viewHolder.name.setVisibility(View.VISIBLE);
            viewHolder.namePackage.setVisibility(View.GONE);
            viewHolder.name.setText(productListModel.getShortName());
        }
        viewHolder.yield.setText(productListModel.getProfitRatioInf());
        viewHolder.startPoint.setText(productListModel.getBeginningShare());
        // Deadline type 2 shows the unset string, and type 1 formats a month or day range. Any
        // other type leaves the term text untouched, so a recycled row keeps its previous text.
        if (productListModel.getDeadlineType() == 2) { // 无期限
            viewHolder.term.setText(R.string.unset);
        } else if (productListModel.getDeadlineType() == 1) {
            if (productListModel.getDeadlineDataType() == 1) {
                // Equal bounds give a single value: min 12 and max 12 use the one-argument month
                // string with 12, while min 6 and max 12 use the two-argument form. A null minimum
                // always takes the two-argument form.
                if (productListModel.getMinDeadline() != null && productListModel.getMinDeadline().equals(productListModel.getMaxDeadline())) {
                    viewHolder.term.setText(context.getString(R.string.var_1_term_month, productListModel.getMaxDeadline()));
                } else {
                    viewHolder.term.setText(context.getString(R.string.var_2_term_month, productListModel.getMinDeadline(), productListModel.getMaxDeadline()));
                }
            } else if (productListModel.getDeadlineDataType() == 2) {
                if (productListModel.getMinDeadline() != null && productListModel.getMinDeadline().equals(productListModel.getMaxDeadline())) {
                    viewHolder.term.setText(context.getString(R.string.var_1_term_day, productListModel.getMaxDeadline()));
                } else {
                    viewHolder.term.setText(context.getString(R.string.var_2_term_day, productListModel.getMinDeadline(), productListModel.getMaxDeadline()));
                }
            }
        }
        // An empty cap counts as unlimited: progress is reset to 0, and INVISIBLE hides the
        // divider and raise area while keeping their space in the row.
        if (StringUtil.isEmpty(productListModel.getMaxTotalShare())) { // 不限额
            viewHolder.appointmentText.setText(R.string.raise_scale_unlimited);
            viewHolder.appointmentProgress.setProgress(0);
            viewHolder.processDivider.setVisibility(View.INVISIBLE);
            viewHolder.raiseView.setVisibility(View.INVISIBLE);
        } else {
            // A non-numeric cap string throws here, and the exception is handled in getView.
            BigDecimal maxTotalShare = new BigDecimal(productListModel.getMaxTotalShare());
            // Only a positive cap shows progress. Zero or a negative cap is treated the same as an
            // empty one.
            if (maxTotalShare.compareTo(BigDecimal.ZERO) > 0) {
                // Both views are made visible again because the unlimited branches hide them on
                // rows that may be recycled.
                viewHolder.processDivider.setVisibility(View.VISIBLE);
                viewHolder.raiseView.setVisibility(View.VISIBLE);
                // Integer.valueOf below requires the string returned by getProcess to be a plain
                // integer. A preSurplus value that is not numeric fails at the BigDecimal parse.
                String reservationProcess = ProductHelper.getProcess(maxTotalShare, new BigDecimal(productListModel.getPreSurplus()));
                // The amount is formatted by NumberUtil.formatWan using the unit strings from
                // R.array.rmb_unit.
                viewHolder.appointmentText.setText(context.getString(R.string.reservation_process, reservationProcess, NumberUtil.formatWan(productListModel.getPreSurplus(), context.getResources().getStringArray(R.array.rmb_unit))));
                viewHolder.appointmentProgress.setProgress(Integer.valueOf(reservationProcess));
                // Raise progress is computed like the reservation progress, but from surplus
                // instead of preSurplus.
                String raiseProcess = ProductHelper.getProcess(maxTotalShare, new BigDecimal(productListModel.getSurplus()));
                viewHolder.raiseTextView.setText(context.getString(R.string.raise_process, raiseProcess, NumberUtil.formatWan(productListModel.getSurplus(), context.getResources().getStringArray(R.array.rmb_unit))));
                viewHolder.raiseProgress.setProgress(Integer.valueOf(raiseProcess));
            } else {
                viewHolder.appointmentText.setText(R.string.raise_scale_unlimited);
                viewHolder.appointmentProgress.setProgress(0);
                viewHolder.processDivider.setVisibility(View.INVISIBLE);
                viewHolder.raiseView.setVisibility(View.INVISIBLE);
            }
        }
        // Fixed-income rows never enable the fast-deal state.
        bindStateView(viewHolder.state, productListModel, false);
        bindPersonalCommission(viewHolder, productListModel);
    }

    /**
     * 绑定私募证券类
     *
     * @param view             视图
     * @param productListModel 产品
     */
    public void bindPrivateStock(View view, ProductListModel productListModel) throws Exception {
        PrivateStockViewHolder viewHolder = (PrivateStockViewHolder) view.getTag();
        // This flag becomes true only when the sell-status sort is 2 and the remaining days are
        // exactly 0.
        boolean allowFastDeal = false;
        if (productListModel.getIsSelf() == 1) {
            viewHolder.name.setVisibility(View.GONE);
            viewHolder.namePackage.setVisibility(View.VISIBLE);
            viewHolder.namePackage.setText(productListModel.getShortName());
        } else {
            viewHolder.name.setVisibility(View.VISIBLE);
            viewHolder.namePackage.setVisibility(View.GONE);
            viewHolder.name.setText(productListModel.getShortName());
        }
        // An empty net value is shown as "--" instead of being passed to the formatter.
        if (StringUtil.isEmpty(productListModel.getUnitNetValue())) {
            viewHolder.latestNetWorth.setText("--");
        } else {
            viewHolder.latestNetWorth.setText(NumberUtil.formatMaxProfitRatio(productListModel.getUnitNetValue()));
        }
        viewHolder.capitalInvestment.setText(productListModel.getCategoryName());
        viewHolder.startPoint.setText(productListModel.getBeginningShare());
        // Only sell-status sort 2 shows remaining days. A null value hides the view; 0 hides it
        // and enables fast deal; any other value, for example 5, shows "5".
        if (productListModel.getSellStatusSort() == 2) {
            if (productListModel.getRemainDays() == null) {
                viewHolder.dayView.setVisibility(View.GONE);
            } else if (productListModel.getRemainDays() == 0) {
                viewHolder.dayView.setVisibility(View.GONE);
                allowFastDeal = true;
            } else {
                viewHolder.dayView.setVisibility(View.VISIBLE);
                viewHolder.day.setText(String.valueOf(productListModel.getRemainDays()));
            }
        } else {
            // Every other sell-status sort hides the remaining-days view.
            viewHolder.dayView.setVisibility(View.GONE);
        }
        bindStateView(viewHolder.state, productListModel, allowFastDeal);
        bindPersonalCommission(viewHolder, productListModel);
    }

    /**
     * 绑定私募股权类
     *
     * @param view             视图
     * @param productListModel 产品
     */
    public void bindPrivateEquity(View view, ProductListModel productListModel) throws Exception {
        PrivateEquityViewHolder viewHolder = (PrivateEquityViewHolder) view.getTag();
        if (productListModel.getIsSelf() == 1) {
            viewHolder.name.setVisibility(View.GONE);
            viewHolder.namePackage.setVisibility(View.VISIBLE);
            viewHolder.namePackage.setText(productListModel.getShortName());
        } else {
            viewHolder.name.setVisibility(View.VISIBLE);
            viewHolder.namePackage.setVisibility(View.GONE);
            viewHolder.name.setText(productListModel.getShortName());
        }
        // Unlike the other layouts, the starting share goes into the amount view here.
        viewHolder.amount.setText(productListModel.getBeginningShare());
        viewHolder.capitalInvestment.setText(productListModel.getCategoryName());
        if (productListModel.getDeadlineType() == 2) { // 无期限
            viewHolder.term.setText(R.string.unset);
        } else if (productListModel.getDeadlineType() == 1) {
            if (productListModel.getDeadlineDataType() == 1) {
                if (productListModel.getMinDeadline() != null && productListModel.getMinDeadline().equals(productListModel.getMaxDeadline())) {
                    viewHolder.term.setText(context.getString(R.string.var_1_term_month, productListModel.getMaxDeadline()));
                } else {
                    viewHolder.term.setText(context.getString(R.string.var_2_term_month, productListModel.getMinDeadline(), productListModel.getMaxDeadline()));
                }
            } else if (productListModel.getDeadlineDataType() == 2) {
                if (productListModel.getMinDeadline() != null && productListModel.getMinDeadline().equals(productListModel.getMaxDeadline())) {
                    viewHolder.term.setText(context.getString(R.string.var_1_term_day, productListModel.getMaxDeadline()));
                } else {
                    viewHolder.term.setText(context.getString(R.string.var_2_term_day, productListModel.getMinDeadline(), productListModel.getMaxDeadline()));
                }
            }
        }
        // 空额度按不限额处理
        BigDecimal maxTotalShare = StringUtil.isEmpty(productListModel.getMaxTotalShare()) ? BigDecimal.ZERO : new BigDecimal(productListModel.getMaxTotalShare());
        // The empty-cap case was already mapped to ZERO above, so this single test handles both
        // empty and non-positive caps.
        if (maxTotalShare.compareTo(BigDecimal.ZERO) > 0) {
            String reservationProcess = ProductHelper.getProcess(maxTotalShare, new BigDecimal(productListModel.getPreSurplus()));
            viewHolder.appointmentText.setText(context.getString(R.string.reservation_process, reservationProcess, NumberUtil.formatWan(productListModel.getPreSurplus(), context.getResources().getStringArray(R.array.rmb_unit))));
            viewHolder.appointmentProgress.setProgress(Integer.valueOf(reservationProcess));
            String raiseProcess = ProductHelper.getProcess(maxTotalShare, new BigDecimal(productListModel.getSurplus()));
            // The line and raise bar are made visible here because the else branch sets them to
            // GONE on rows that may be recycled.
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.raiseProgress.setVisibility(View.VISIBLE);
            viewHolder.raiseTextView.setText(context.getString(R.string.raise_process, raiseProcess, NumberUtil.formatWan(productListModel.getSurplus(), context.getResources().getStringArray(R.array.rmb_unit))));
            viewHolder.raiseProgress.setProgress(Integer.valueOf(raiseProcess));
        } else {
            // Unlike the fixed-income row, GONE collapses the space. The raise text is cleared so
            // no value from a recycled row remains.
            viewHolder.line.setVisibility(View.GONE);
            viewHolder.appointmentText.setText(R.string.raise_scale_unlimited);
            viewHolder.appointmentProgress.setProgress(0);
            viewHolder.raiseProgress.setVisibility(View.GONE);
            viewHolder.raiseTextView.setText("");
        }
        bindStateView(viewHolder.state, productListModel, false);
        bindPersonalCommission(viewHolder, productListModel);
    }

    /**
     * 绑定状态视图
     *
     * @param stateView      状态视图
     * @param productListModel 产品
     */
    public void bindStateView(ImageView stateView, ProductListModel productListModel, boolean allowFastDeal) {
        // Hiding the icon first keeps a recycled row from showing the previous item's icon when no
        // resource applies.
        stateView.setVisibility(View.INVISIBLE);
        int smallStateResId = ProductHelper.getStateResId(productListModel.getSellStatusSort(), productListModel.getSellStatus(), allowFastDeal);
        // getStateResId returning 0 means there is no icon for this state combination.
        if (smallStateResId != 0) {
            stateView.setVisibility(View.VISIBLE);
            stateView.setImageResource(smallStateResId);
        }
    }

    /**
     * 绑定佣金
     *
     * @param baseViewHolder   基本视图
     * @param productListModel 产品
     */
    public void bindPersonalCommission(BaseViewHolder baseViewHolder, ProductListModel productListModel) {
        // Binds only the quota label and its value, by delegating to bindMaxTotalShareValue.
        bindMaxTotalShareValue(baseViewHolder, productListModel);
    }

    /**
     * 绑定募集额度
     *
     * @param baseViewHolder    基本视图
     * @param productListModel 产品
     */
    public void bindMaxTotalShareValue(BaseViewHolder baseViewHolder, ProductListModel productListModel) {
        // The label is always raise_quota. The value is built by ProductHelper from the raw
        // maxTotalShare string, including when that string is empty.
        baseViewHolder.advisoryLabel.setText(R.string.raise_quota);
        baseViewHolder.advisoryStatus.setText(ProductHelper.getHandleMaxTotalShareWithWann(context, productListModel.getMaxTotalShare()));
    }

    /**
     * Holds the views common to all three row layouts. Every layout must contain these ids for the
     * shared name and quota binding to work.
     */
    public class BaseViewHolder {

        public TextView name;
        public TextView namePackage;
        public TextView advisoryLabel;
        public View advisoryView;
        public TextView advisory;
        public TextView advisoryStatus;

        /**
         * Each subclass constructor calls this first, then looks up its own views in the same
         * inflated row.
         */
        public BaseViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.name_TextView);
            namePackage = (TextView) view.findViewById(R.id.namePackage_TextView);
            advisoryLabel = (TextView) view.findViewById(R.id.advisoryLabel_TextView);
            advisoryView = view.findViewById(R.id.advisory_View);
            advisory = (TextView) view.findViewById(R.id.advisory_TextView);
            advisoryStatus = (TextView) view.findViewById(R.id.advisoryStatus_TextView);
        }
    }

    /**
     * Also used for rows whose template name matches none of the three known names.
     */
    public final class FixedIncomeViewHolder extends BaseViewHolder {

        public TextView yield;
        public TextView startPoint;
        public TextView term;
        public ProgressBar appointmentProgress;
        public TextView appointmentText;
        public View processDivider;
        public View raiseView;
        public ProgressBar raiseProgress;
        public TextView raiseTextView;
        public ImageView state;

        /**
         * Looks up the yield, term, the two progress bars with their texts, and the state icon in
         * the fixed-income layout.
         */
        public FixedIncomeViewHolder(View view) {
            super(view);
            yield = (TextView) view.findViewById(R.id.yield_TextView);
            startPoint = (TextView) view.findViewById(R.id.startPoint_TextView);
            term = (TextView) view.findViewById(R.id.term_TextView);
            appointmentProgress = (ProgressBar) view.findViewById(R.id.appointment_ProgressBar);
            appointmentText = (TextView) view.findViewById(R.id.appointment_TextView);
            processDivider = view.findViewById(R.id.processDivider_View);
            raiseView = view.findViewById(R.id.raise_View);
            raiseProgress = (ProgressBar) view.findViewById(R.id.raise_ProgressBar);
            raiseTextView = (TextView) view.findViewById(R.id.raise_TextView);
            state = (ImageView) view.findViewById(R.id.state_ImageView);
        }
    }

    /**
     * This layout has no progress bars; it shows net value, category, starting share and remaining
     * days.
     */
    public final class PrivateStockViewHolder extends BaseViewHolder {

        public TextView latestNetWorth;
        public TextView capitalInvestment;
        public TextView startPoint;
        public View dayView;
        public TextView day;
        public ImageView state;

        /**
         * The startPoint and state ids are the same as in the fixed-income layout, but they are
         * looked up in this row's own view tree.
         */
        public PrivateStockViewHolder(View view) {
            super(view);
            latestNetWorth = (TextView) view.findViewById(R.id.latestNetWorth_TextView);
            capitalInvestment = (TextView) view.findViewById(R.id.capitalInvestment_TextView);
            startPoint = (TextView) view.findViewById(R.id.startPoint_TextView);
            dayView = view.findViewById(R.id.day_View);
            day = (TextView) view.findViewById(R.id.day_TextView);
            state = (ImageView) view.findViewById(R.id.state_ImageView);
        }
    }

    /**
     * Shows reservation and raise progress like the fixed-income holder, but adds a line view that
     * bindPrivateEquity toggles together with the raise bar.
     */
    public final class PrivateEquityViewHolder extends BaseViewHolder {

        public TextView amount;
        public TextView capitalInvestment;
        public TextView term;
        public ProgressBar appointmentProgress;
        public TextView appointmentText;
        public ProgressBar raiseProgress;
        public TextView raiseTextView;
        public ImageView state;
        public View line;

        public PrivateEquityViewHolder(View view) {
            super(view);
            amount = (TextView) view.findViewById(R.id.amount_TextView);
            capitalInvestment = (TextView) view.findViewById(R.id.capitalInvestment_TextView);
            term = (TextView) view.findViewById(R.id.term_TextView);
            appointmentProgress = (ProgressBar) view.findViewById(R.id.appointment_ProgressBar);
            appointmentText = (TextView) view.findViewById(R.id.appointment_TextView);
            raiseProgress = (ProgressBar) view.findViewById(R.id.raise_ProgressBar);
            raiseTextView = (TextView) view.findViewById(R.id.raise_TextView);
            state = (ImageView) view.findViewById(R.id.state_ImageView);
            // This id comes from the me.panpf.pagerid R class rather than the app's R, so the
            // equity row layout must declare that id.
            line = view.findViewById(me.panpf.pagerid.R.id.line1);
        }
    }
}
