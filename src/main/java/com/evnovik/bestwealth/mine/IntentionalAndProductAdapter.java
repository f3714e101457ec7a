/*
 * Binds a list of ProductListModel items to one of three row layouts, chosen by each item's
 * template name. Any unrecognised name falls back to the fixed-income layout. getView reuses a row
 * only when its tag holds the matching holder class, then a per-layout bind method fills that
 * layout's fields and the sale-state icon, and bindPersonalCommission fills the shared footer. The
 * footer depends on the which value given at construction: 1 shows intent status and amount, while
 * 2 or 3 show order status and amounts. Any exception during binding is caught and printed, so the
 * row is returned filled only as far as binding got.
 */
package com.evnovik.bestwealth.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.ProductListModel;
import com.evnovik.bestwealth.product.ProductHelper;
import com.evnovik.bestwealth.util.NumberUtil;
import com.evnovik.bestwealth.util.StringUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * 意向与预约的adapter
 */

public class IntentionalAndProductAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Held by reference, so the caller's later changes to this list are seen on the next getView;
     * getCount treats null as empty, but getItem needs a non-null list and an index in range.
     */
    private List<ProductListModel> mList;

    private Context context;
    /**
     * Screen mode; initOtherLayout acts only on 1, 2 and 3 and leaves the time, title, money and
     * status views untouched for any other value.
     */
    private int which;

    public IntentionalAndProductAdapter(Context context, List<ProductListModel> mList, int which) {
        this.context = context;
        this.which = which;
        this.mList = mList;

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list shows nothing instead of failing.
        if (null!=mList) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public ProductListModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than item identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductListModel item = getItem(position);
        try {
            // The constant is on the left, so a null template name just fails every test and falls
            // to the fixed-income default below.
            if ("gdsy".equals(item.getTemplateNameAPP())) {
                // A null tag also fails instanceof, so a view with no holder is inflated afresh; a
                // row built for another template is dropped rather than bound with the wrong
                // holder type.
                if (null == convertView || !(convertView.getTag() instanceof FixedIncomeViewHolder)) {
                    // Passing parent with false gives the row the parent's layout params without
                    // attaching it; the list attaches the returned view itself.
                    convertView = mInflater.inflate(R.layout.mine_item_fixed_income, parent, false);
                    convertView.setTag(new FixedIncomeViewHolder(convertView));
                }
                bindFixedIncome(convertView, item);
            } else if ("smzq".equals(item.getTemplateNameAPP())) {
                if (null == convertView || !(convertView.getTag() instanceof PrivateStockViewHolder)) {
                    convertView = mInflater.inflate(R.layout.mine_item_private_stock, parent, false);
                    convertView.setTag(new PrivateStockViewHolder(convertView));
                }
                bindPrivateStock(convertView, item);
            } else if ("smgq".equals(item.getTemplateNameAPP())) {
                if (null == convertView || !(convertView.getTag() instanceof PrivateEquityViewHolder)) {
                    convertView = mInflater.inflate(R.layout.mine_item_private_equity, parent, false);
                    convertView.setTag(new PrivateEquityViewHolder(convertView));
                }
                bindPrivateEquity(convertView, item);
            } else {
                if (null == convertView || !(convertView.getTag() instanceof FixedIncomeViewHolder)) {
                    convertView = mInflater.inflate(R.layout.mine_item_fixed_income, parent, false);
                    convertView.setTag(new FixedIncomeViewHolder(convertView));
                }
                bindFixedIncome(convertView, item);
            }
        } catch (Exception e) {
            // Parse errors from BigDecimal or Integer.valueOf and cast errors end up here; the
            // partly bound row is still returned.
            e.printStackTrace();
        }
        return convertView;
    }

    @SuppressWarnings("ConstantConditions")
    private void bindFixedIncome(View convertView, ProductListModel item) throws Exception {
        // getView has just ensured the tag is a FixedIncomeViewHolder, so this cast holds.
        FixedIncomeViewHolder holder = (FixedIncomeViewHolder) convertView.getTag();
        // isSelf 1 puts the short name in namePackage and hides name, and any other value does the
        // reverse; both visibilities are set every time because a reused row may hold the other
        // state.
        if (item.getIsSelf() == 1) {
            holder.name.setVisibility(View.GONE);
            holder.namePackage.setVisibility(View.VISIBLE);
            holder.namePackage.setText(item.getShortName());
        } else {
            holder.name.setVisibility(View.VISIBLE);
            holder.namePackage.setVisibility(View.GONE);
            holder.name.setText(item.getShortName());
        }

        holder.yield.setText(item.getProfitRatioInf());

        holder.startPoint.setText(item.getBeginningShare());

        // Type 2 shows the unset text, type 1 shows proDeadline for data types 1 and 2, and any
        // other combination leaves the term view as it was.
        if (item.getDeadlineType() == 2) {
            //不设定
            holder.term.setText(R.string.unset);
        } else if (item.getDeadlineType() == 1) {
            //有期限

            if (item.getDeadlineDataType() == 1) {
                //天为单位
                holder.term.setText(item.getProDeadline());
            } else if (item.getDeadlineDataType() == 2) {
                //月份为单位
                holder.term.setText(item.getProDeadline());
            }
        }

        // An empty max share, as StringUtil judges it, shows the unlimited-scale text with an
        // empty bar.
        if (StringUtil.isEmpty(item.getMaxTotalShare()))
        {
            //判断不设定规模
            holder.appointmentText.setText(R.string.raise_scale_unlimited);
            holder.appointmentProgress.setProgress(0);

            // INVISIBLE rather than GONE keeps the divider and raise area's space, so the row
            // keeps the same height with or without a scale.
            holder.processDivider.setVisibility(View.INVISIBLE);
            holder.raiseView.setVisibility(View.INVISIBLE);
        }else
        {
            // Non-numeric text throws here and is caught in getView; "0" or "-1" take the
            // unlimited branch, while "500" goes on to draw both bars.
            BigDecimal maxTotalShare = new BigDecimal(item.getMaxTotalShare());
            if (maxTotalShare.compareTo(BigDecimal.ZERO) <= 0) {
                holder.appointmentText.setText(R.string.raise_scale_unlimited);
                holder.appointmentProgress.setProgress(0);

                holder.processDivider.setVisibility(View.INVISIBLE);
                holder.raiseView.setVisibility(View.INVISIBLE);
            } else {
                holder.processDivider.setVisibility(View.VISIBLE);
                holder.raiseView.setVisibility(View.VISIBLE);

                // The same getProcess string fills the text placeholder and is parsed by
                // Integer.valueOf for the bar, so it must be plain integer text: "45" sets the bar
                // to 45, while "45.5" would throw.
                String preSurplusProcess = ProductHelper.getProcess(maxTotalShare, new BigDecimal(item.getPreSurplus()));
                // reservation_process is filled with the progress string and the pre-surplus
                // amount formatted by NumberUtil.formatWan, using the rmb_unit array as units.
                holder.appointmentText.setText(context.getString(R.string.reservation_process, preSurplusProcess, NumberUtil.formatWan(item.getPreSurplus(), context.getResources().getStringArray(R.array.rmb_unit))));
                holder.appointmentProgress.setProgress(Integer.valueOf(preSurplusProcess));

                // The raise bar repeats the reservation steps, but with surplus in place of
                // pre-surplus and against the same max share.
                String raiseProcess = ProductHelper.getProcess(maxTotalShare, new BigDecimal(item.getSurplus()));
                holder.raiseTextView.setText(context.getString(R.string.raise_process, raiseProcess, NumberUtil.formatWan(item.getSurplus(), context.getResources().getStringArray(R.array.rmb_unit))));
                holder.raiseProgress.setProgress(Integer.valueOf(raiseProcess));
            }
        }
        // Fixed-income rows never pass the expired flag, so the icon depends only on the two
        // sell-status fields.
        bindStateView(holder.state, item, false);

        bindPersonalCommission(holder,item);
    }

    @SuppressWarnings("ConstantConditions")
    private void bindPrivateStock(View convertView, ProductListModel item) throws Exception {
        PrivateStockViewHolder holder = (PrivateStockViewHolder) convertView.getTag();
        if (item.getIsSelf() == 1) {
            holder.name.setVisibility(View.GONE);
            holder.namePackage.setVisibility(View.VISIBLE);
            holder.namePackage.setText(item.getShortName());
        } else {
            holder.name.setVisibility(View.VISIBLE);
            holder.namePackage.setVisibility(View.GONE);
            holder.name.setText(item.getShortName());
        }
        // An empty unit net value shows "--" as a placeholder instead of formatting it.
        if (StringUtil.isEmpty(item.getUnitNetValue())) {
            holder.latestNetWorth.setText("--");
        } else {
            holder.latestNetWorth.setText(NumberUtil.formatMaxProfitRatio(item.getUnitNetValue()));
        }
        holder.capitalInvestment.setText(item.getCategoryName());
        holder.startPoint.setText(item.getBeginningShare());

        // 仅当销售状态为2且剩余天数为0时为true
        boolean isSellExpired = false;
        // The day counter shows only when sellStatusSort is 2 and remainDays is neither null nor
        // 0; for example, status 2 with 0 days hides the counter and flags the row as expired for
        // the state icon.
        if (item.getSellStatusSort() == 2) {
            if(null == item.getRemainDays()){
                holder.dayView.setVisibility(View.GONE);
            }else if(0 == item.getRemainDays()){
                holder.dayView.setVisibility(View.GONE);
                isSellExpired = true;
            }else{
                holder.dayView.setVisibility(View.VISIBLE);
                holder.day.setText(String.valueOf(item.getRemainDays()));
            }
        } else {
            holder.dayView.setVisibility(View.GONE);
        }

        bindStateView(holder.state, item, isSellExpired);

        bindPersonalCommission(holder,item);
    }

    @SuppressWarnings("ConstantConditions")
    private void bindPrivateEquity(View convertView, ProductListModel item) throws Exception {
        PrivateEquityViewHolder holder = (PrivateEquityViewHolder) convertView.getTag();
        if (item.getIsSelf() == 1) {
            holder.name.setVisibility(View.GONE);
            holder.namePackage.setVisibility(View.VISIBLE);
            holder.namePackage.setText(item.getShortName());
        } else {
            holder.name.setVisibility(View.VISIBLE);
            holder.namePackage.setVisibility(View.GONE);
            holder.name.setText(item.getShortName());
        }

        holder.amount.setText(item.getBeginningShare());
        holder.capitalInvestment.setText(item.getCategoryName());

        if (item.getDeadlineType() == 2) {
            //不设定
            holder.term.setText(R.string.unset);
        } else if (item.getDeadlineType() == 1) {
            //有期限

            if (item.getDeadlineDataType() == 1) {
                //天为单位
                holder.term.setText(item.getProDeadline());
            } else if (item.getDeadlineDataType() == 2) {
                //月份为单位
                holder.term.setText(item.getProDeadline());
            }
        }

        // An empty max share becomes ZERO, so it takes the no-scale branch below instead of
        // reaching the BigDecimal constructor.
        BigDecimal maxTotalShare = StringUtil.isEmpty(item.getMaxTotalShare()) ? BigDecimal.ZERO : new BigDecimal(item.getMaxTotalShare());


        if (maxTotalShare.compareTo(BigDecimal.ZERO) > 0) {
            holder.line.setVisibility(View.VISIBLE);
            // Parsed only when a scale exists; null or non-numeric pre-surplus text throws and is
            // caught in getView.
            BigDecimal preSurplus = new BigDecimal(item.getPreSurplus());
            String preSurplusProcess = ProductHelper.getProcess(maxTotalShare, preSurplus);
            holder.appointmentText.setText(context.getString(R.string.reservation_process, preSurplusProcess, NumberUtil.formatWan(item.getPreSurplus(), context.getResources().getStringArray(R.array.rmb_unit))));
            holder.appointmentProgress.setProgress(Integer.valueOf(preSurplusProcess));

            String raiseProcess = ProductHelper.getProcess(maxTotalShare, new BigDecimal(item.getSurplus()));
            // Made visible again because the no-scale branch hides this bar with GONE, and the row
            // may be reused.
            holder.raiseProgress.setVisibility(View.VISIBLE);
            holder.raiseTextView.setText(context.getString(R.string.raise_process, raiseProcess, NumberUtil.formatWan(item.getSurplus(), context.getResources().getStringArray(R.array.rmb_unit))));
            holder.raiseProgress.setProgress(Integer.valueOf(raiseProcess));
        } else {
            holder.line.setVisibility(View.GONE);
            holder.appointmentText.setText(R.string.raise_scale_unlimited);
            holder.appointmentProgress.setProgress(0);
            holder.raiseProgress.setVisibility(View.GONE);
            // The raise text view stays visible, so its text is cleared instead of hiding it.
            holder.raiseTextView.setText("");
        }

        bindStateView(holder.state, item, false);

        bindPersonalCommission(holder,item);
    }

    private void initOtherLayout(BaseViewHolder holder, ProductListModel item) {

        // Modes 2 and 3 first make title and money INVISIBLE. bindMoneyTitleAndValueView makes
        // them visible again only for status 1, for status 4 with a nonzero pay amount or the
        // order-amount fallback, and for unknown statuses. Statuses 2 and 3, and status 4 with an
        // allot amount, set their text but leave them hidden.
        if(which==2  || which == 3){
            holder.timeText.setText("预约时间 " + item.getIntentData());
            holder.titleText.setVisibility(View.INVISIBLE);
            holder.moneyText.setVisibility(View.INVISIBLE);
            bindMoneyTitleAndValueView(holder,item);
            //状态，1预约
            if ("1".equals(item.getOrderStatus())) {
                holder.statusText.setText("已预约");
            }else if ("2".equals(item.getOrderStatus())){
                holder.statusText.setText("与投资顾问面谈");
            }else if ("3".equals(item.getOrderStatus())){
                holder.statusText.setText("预约成功");
            }else if ("4".equals(item.getOrderStatus())){
                holder.statusText.setText("预约失败");
            }else {
                // Any other status gets an empty label, clearing text left by a reused row.
                holder.statusText.setText("");
            }
        }else if(which == 1){
            //补充意向客户时间布局
            if(holder.timeLayout.getVisibility() != View.VISIBLE){
                // Only mode 1 makes the time layout visible; modes 2 and 3 never change its
                // visibility.
                holder.timeLayout.setVisibility(View.VISIBLE);
            }
            String status = "";
            // Intent status 1 and 2 map to labels, and any other value leaves the status text
            // empty.
            if("1".equals(item.getIntentStatus())){
                status = "未查看";
            }else if ("2".equals(item.getIntentStatus())){
                status = "已查看";
            }
            holder.statusText.setText(status);
            holder.timeText.setText("预约时间 " + item.getIntentData());
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText("意向金额");
            holder.moneyText.setVisibility(View.VISIBLE);
            // The intent amount is shown as given, with the unit appended and no formatting.
            holder.moneyText.setText(item.getIntentAmount() + "万");
        }

    }

    /**
     * 根据预约状态 设置相应的标题和value值 仅供 预约和回收站使用
     */
    public void bindMoneyTitleAndValueView(BaseViewHolder holder, ProductListModel item) {
        //状态，1预约
        if ("1".equals(item.getOrderStatus())){
            holder.titleText.setVisibility(View.VISIBLE);
            holder.moneyText.setVisibility(View.VISIBLE);
            holder.titleText.setText("预约金额");
            holder.moneyText.setText(item.getOrderAmount() + "万");
        }else if ("2".equals(item.getOrderStatus())){
            holder.titleText.setText("分配金额");
            holder.moneyText.setText(item.getAllotAmount() + "万");
        }else if ("3".equals(item.getOrderStatus())){
            holder.titleText.setText("分配金额");
            holder.moneyText.setText(item.getPlayAmount() + "万");
        }else if ("4".equals(item.getOrderStatus())){
            //先判断打款金额是否为0或null 不为0或非null则显示打款金额
            if(null != item.getPlayAmount() && !"0".equals(item.getPlayAmount())){
                holder.titleText.setVisibility(View.VISIBLE);
                holder.moneyText.setVisibility(View.VISIBLE);
                holder.titleText.setText("打款金额");
                holder.moneyText.setText(item.getPlayAmount() + "万");
            }else if(null != item.getAllotAmount() && !"0".equals(item.getAllotAmount())){
                //打款金额为0或null 则判断分配金额是否不为0 若不为0则显示分配金额
                holder.titleText.setText("分配金额");
                // The zero tests are plain string compares, so "0.00" counts as nonzero. For
                // example, playAmount "0" with allotAmount "20" skips the pay branch and shows
                // 分配金额 with 20万.
                holder.moneyText.setText(item.getAllotAmount() + "万");
            }else {
                //如果分配金额是0或null 则显示预约金额
                holder.titleText.setVisibility(View.VISIBLE);
                holder.moneyText.setVisibility(View.VISIBLE);
                holder.titleText.setText("预约金额");
                holder.moneyText.setText(item.getOrderAmount() + "万");
            }
        }else {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.moneyText.setVisibility(View.VISIBLE);
            holder.titleText.setText("预约金额");
            holder.moneyText.setText(item.getOrderAmount() + "万");
        }
    }

    /**
     * Fills the footer common to all three layouts: order or intent details first, then the
     * advisory area reset to a visible status text with no click listener, then the raised-quota
     * value.
     */
    private void bindPersonalCommission(BaseViewHolder holder, ProductListModel item) {
        initOtherLayout(holder,item);

        holder.advisoryView.setVisibility(View.GONE);
        holder.advisoryStatus.setVisibility(View.VISIBLE);
        // Clearing the listener leaves the status text with no click action in this list, whatever
        // listener the reused view held before.
        holder.advisoryStatus.setOnClickListener(null);

        bindMaxTotalShareValue(holder, item);
    }

    private void bindMaxTotalShareValue(BaseViewHolder holder, ProductListModel item) {
        holder.advisoryLabel.setText(R.string.raise_quota);
        // Receives the raw max-share string, including empty values, and displays whatever text
        // ProductHelper builds from it.
        holder.advisoryStatus.setText(ProductHelper.getHandleMaxTotalShareWithWann(context, item.getMaxTotalShare()));
    }

    /**
     * Hidden first, so a reused row shows no stale icon when ProductHelper returns 0 for no image.
     */
    private void bindStateView(ImageView stateView, ProductListModel item, boolean isLimit) {
        stateView.setVisibility(View.INVISIBLE);
        // isLimit carries the private-stock expiry flag; the other two layouts always pass false.
        int drawableId = ProductHelper.getStateResId(item.getSellStatusSort(), item.getSellStatus(), isLimit);
        if (0 != drawableId) {
            stateView.setVisibility(View.VISIBLE);
            stateView.setImageResource(drawableId);
        }
    }

    /**
     * Looks up the fixed-income views once when the row is inflated, so later binds skip
     * findViewById.
     */
    private final class FixedIncomeViewHolder extends BaseViewHolder
    {
        private TextView yield;
        private TextView startPoint;
        private TextView term;
        private ProgressBar appointmentProgress;
        private TextView appointmentText;
        private View processDivider;
        private View raiseView;
        private ProgressBar raiseProgress;
        private TextView raiseTextView;
        private ImageView state;

        private FixedIncomeViewHolder(View convertView) {
            super(convertView);
            yield = (TextView) convertView.findViewById(R.id.yield_TextView);
            startPoint = (TextView) convertView.findViewById(R.id.startPoint_TextView);
            term = (TextView) convertView.findViewById(R.id.term_TextView);
            appointmentProgress = (ProgressBar) convertView.findViewById(R.id.appointment_ProgressBar);
            appointmentText = (TextView) convertView.findViewById(R.id.appointment_TextView);
            processDivider = convertView.findViewById(R.id.processDivider_View);
            raiseView = convertView.findViewById(R.id.raise_View);
            raiseProgress = (ProgressBar) convertView.findViewById(R.id.raise_ProgressBar);
            raiseTextView = (TextView) convertView.findViewById(R.id.raise_TextView);
            state = (ImageView) convertView.findViewById(R.id.state_ImageView);
        }
    }

    /**
     * Adds net value, investment direction, start point, remaining-day counter and state icon to
     * the common views.
     */
    private final class PrivateStockViewHolder extends BaseViewHolder {
        private TextView latestNetWorth; //最新净值
        private TextView capitalInvestment; //资金投向
        private TextView startPoint; //起购点
        private View dayView;
        private TextView day; //剩余天数
        private ImageView state;

        PrivateStockViewHolder(View convertView) {
            super(convertView);
            latestNetWorth = (TextView) convertView.findViewById(R.id.latestNetWorth_TextView);
            capitalInvestment = (TextView) convertView.findViewById(R.id.capitalInvestment_TextView);
            startPoint = (TextView) convertView.findViewById(R.id.startPoint_TextView);
            dayView = convertView.findViewById(R.id.day_View);
            day = (TextView) convertView.findViewById(R.id.day_TextView);
            state = (ImageView) convertView.findViewById(R.id.state_ImageView);
        }
    }

    /**
     * Adds amount, investment direction, term, both progress bars, state icon and a divider line
     * to the common views.
     */
    private final class PrivateEquityViewHolder extends BaseViewHolder {
        private TextView amount;
        private TextView capitalInvestment;
        private TextView term;
        private ProgressBar appointmentProgress;
        private TextView appointmentText;
        private ProgressBar raiseProgress;
        private TextView raiseTextView;
        private ImageView state;
        private View line;

        private PrivateEquityViewHolder(View convertView) {
            super(convertView);
            amount = (TextView) convertView.findViewById(R.id.amount_TextView);
            capitalInvestment = (TextView) convertView.findViewById(R.id.capitalInvestment_TextView);
            term = (TextView) convertView.findViewById(R.id.term_TextView);
            appointmentProgress = (ProgressBar) convertView.findViewById(R.id.appointment_ProgressBar);
            appointmentText = (TextView) convertView.findViewById(R.id.appointment_TextView);
            raiseProgress = (ProgressBar) convertView.findViewById(R.id.raise_ProgressBar);
            raiseTextView = (TextView) convertView.findViewById(R.id.raise_TextView);
            state = (ImageView) convertView.findViewById(R.id.state_ImageView);
            line = convertView.findViewById(me.panpf.pagerid.R.id.line1);
        }
    }

    /**
     * Finds the views the three row layouts share: both name variants, the advisory area and the
     * time, title, money and status footer; every subclass constructor runs this first.
     */
    private class BaseViewHolder {
        TextView name;
        TextView namePackage;
        private TextView advisoryLabel;
        private View advisoryView;
        private TextView advisory;
        private TextView advisoryStatus;

        private LinearLayout timeLayout;
        private TextView titleText;
        private TextView moneyText;
        private TextView statusText;
        private TextView timeText;

        private BaseViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.name_TextView);
            namePackage = (TextView) convertView.findViewById(R.id.namePackage_TextView);
            advisoryLabel = (TextView) convertView.findViewById(R.id.advisoryLabel_TextView);
            advisoryView = convertView.findViewById(R.id.advisory_View);
            advisory = (TextView) convertView.findViewById(R.id.advisory_TextView);
            advisoryStatus = (TextView) convertView.findViewById(R.id.advisoryStatus_TextView);
            timeLayout = (LinearLayout) convertView.findViewById(R.id.item_time_layout);
            titleText = (TextView) convertView.findViewById(R.id.item_title);
            moneyText = (TextView) convertView.findViewById(R.id.item_money);
            statusText = (TextView) convertView.findViewById(R.id.item_status);
            timeText = (TextView) convertView.findViewById(R.id.item_time);
        }
    }
}
