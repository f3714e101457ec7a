/*
 * Feeds a list view with product rows, choosing one of three row layouts per item from its
 * template name and filling it through a matching view holder stored in the row's tag. getView
 * checks the recycled row's tag type before reuse, so a row built for one layout is never bound as
 * another. Each bind method fills the name, figures, term text and progress bars, then shares the
 * state icon, the click and delete wiring and the maximum share text. Data is swapped or appended
 * by the caller, who then has to request a refresh, and clicks go to the single listener set
 * through setClickAndDeleteItemListener.
 */
package com.evnovik.bestwealth.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.ProductListModel;
import com.evnovik.bestwealth.product.ProductHelper;
import com.evnovik.bestwealth.ui.widget.SlideContentLayout;
import com.evnovik.bestwealth.util.NumberUtil;
import com.evnovik.bestwealth.util.SlidingManager;
import com.evnovik.bestwealth.util.StringUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * Rows depend on mList being set by the two-argument constructor, notifyDataSet or addDataSet;
 * until then the count is zero.
 */
class FinancilProductAdapter2 extends BaseAdapter {

    /**
     * 布局器
     */
    private LayoutInflater mInflater;
    /**
     * 上下文对象
     */
    private Context context;
    /**
     * 列表数据集合
     */
    private List<ProductListModel> mList;
    /**
     * 左滑出菜单效果管理者
     */
    private SlidingManager slidingManager;


    /**
     * 构造方法
     *
     * @param context
     */
    public FinancilProductAdapter2(Context context) {
        this.context = context;
        slidingManager = new SlidingManager();
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list as the backing list without copying it, so later addDataSet calls
     * append into the caller's list.
     */
    FinancilProductAdapter2(Context context, List<ProductListModel> list) {
        this.context = context;
        slidingManager = new SlidingManager();
        mInflater = LayoutInflater.from(context);
        mList = list;
    }


    /**
     * Only one listener is held; setting another replaces it, and with none set, taps on a row or
     * its delete button do nothing.
     */
    void setClickAndDeleteItemListener(OnDeleteAndClickItemListener listener) {
        this.mListener = listener;
    }

    private OnDeleteAndClickItemListener mListener;

    /**
     * 替换数据集合
     *
     * @param list
     */
    public void notifyDataSet(List<ProductListModel> list) {
        // Only swaps the reference; the caller has to call notifyDataSetChanged for the list view
        // to redraw.
        mList = list;
    }

    /**
     * 追加数据到集合
     *
     * @param list
     */
    public void addDataSet(List<ProductListModel> list) {
        // A null batch is ignored, so an existing list is never cleared here.
        if (list == null) {
            return;
        }
        // With no list yet, the batch itself becomes the backing list, so it has to support addAll
        // for later appends; neither branch triggers a redraw.
        if (mList == null) {
            mList = list;
        } else {
            mList.addAll(list);
        }
    }


    @Override
    public int getCount() {
        // A missing list counts as empty, so the list view asks for no rows before data arrives.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public ProductListModel getItem(int position) {
        // Unlike getCount, this assumes a list has been set and the position is in range;
        // otherwise the list access throws.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed ahead of
        // a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read outside the try block, so a null list or bad position throws out of getView instead
        // of reaching the fallback.
        final ProductListModel model = mList.get(position);
        try {
            // Template gdsy and any unknown template both use the fixed income layout; smzq uses
            // the collect layout with the private stock holder, and smgq the equity layout.
            if ("gdsy".equals(model.getTemplateNameAPP())) {
                // A recycled row is reused only when its tag holds the holder type this template
                // needs; otherwise a fresh row is inflated, which keeps the casts in the bind
                // methods valid.
                if (convertView == null || !(convertView.getTag() instanceof FixedIncomeViewHolder)) {
                    convertView = mInflater.inflate(R.layout.new_fixed_product_item_layout, parent, false);
                    convertView.setTag(new FixedIncomeViewHolder(convertView));
                }
                bindFixedIncome(convertView, model, position);
            } else if ("smzq".equals(model.getTemplateNameAPP())) {
                if (convertView == null || !(convertView.getTag() instanceof PrivateStockViewHolder)) {
                    convertView = mInflater.inflate(R.layout.new_collect_product_item_layout, parent, false);
                    convertView.setTag(new PrivateStockViewHolder(convertView));
                }
                bindPrivateStock(convertView, model, position);
            } else if ("smgq".equals(model.getTemplateNameAPP())) {
                if (convertView == null || !(convertView.getTag() instanceof PrivateEquityViewHolder)) {
                    convertView = mInflater.inflate(R.layout.new_equity_product_item_layout, parent, false);
                    convertView.setTag(new PrivateEquityViewHolder(convertView));
                }
                bindPrivateEquity(convertView, model, position);
            } else {
                if (convertView == null || !(convertView.getTag() instanceof FixedIncomeViewHolder)) {
                    convertView = mInflater.inflate(R.layout.new_fixed_product_item_layout, parent, false);
                    convertView.setTag(new FixedIncomeViewHolder(convertView));
                }
                bindFixedIncome(convertView, model, position);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // On a binding failure, such as share text that BigDecimal cannot parse or a progress
            // value Integer.valueOf rejects, the row keeps whatever was filled so far and only its
            // click and delete handlers are rewired, provided the row carries a holder.
            if (convertView != null && convertView.getTag() instanceof BaseViewHolder) {
                initOtherLayout(convertView, (BaseViewHolder) convertView.getTag(), model, position);
            }
        }
        return convertView;

    }


    /**
     * Rewires both handlers on every bind so each tap reports the position and model of the row's
     * current item, not one from an earlier use of the recycled view.
     */
    private void initOtherLayout(View view, BaseViewHolder holder, final ProductListModel productModel, final int position) {
        holder.deleteBtn.setTag(position);
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnDeleteItem(position, productModel);
                }
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnClickItem(position, productModel);
                }
            }
        });
    }

    private void bindFixedIncome(View convertView, ProductListModel productModel, int postion) throws Exception {
        final FixedIncomeViewHolder holder = (FixedIncomeViewHolder) convertView.getTag();
        // name is made visible first because a recycled row may have hidden it for an item whose
        // isSelf was 1.
        holder.name.setVisibility(View.VISIBLE);

        // isSelf equal to 1 shows the short name in namePackage and hides name; any other value
        // shows it in name and hides namePackage.
        if (productModel.getIsSelf() == 1) {
            holder.namePackage.setVisibility(View.VISIBLE);
            holder.namePackage.setText(productModel.getShortName());
            holder.name.setVisibility(View.GONE);
        } else {
            holder.namePackage.setVisibility(View.GONE);
            holder.name.setText(productModel.getShortName());
        }

        holder.text1.setText(productModel.getProfitRatioInf());
        holder.text2.setText(productModel.getBeginningShare());
        // Deadline type 2 shows the unset text; type 1 shows months for data type 1 or days for
        // data type 2, as one value when min and max are equal and as a range otherwise, e.g. min
        // 6 and max 12 with data type 1 gives the two-argument month string. Other types leave
        // text3 unchanged.
        if (productModel.getDeadlineType() == 2) {
            holder.text3.setText(R.string.unset);
        } else if (productModel.getDeadlineType() == 1) {
            // 固定期限
            if (productModel.getDeadlineDataType() == 1) {
                // The null check keeps equals from running on a missing minimum; a null minimum
                // falls through to the range string.
                if (productModel.getMinDeadline() != null && productModel.getMinDeadline().equals(productModel.getMaxDeadline())) {
                    holder.text3.setText(context.getString(R.string.var_1_term_month, productModel.getMaxDeadline()));
                } else {
                    holder.text3.setText(context.getString(R.string.var_2_term_month, productModel.getMinDeadline(), productModel.getMaxDeadline()));
                }
            } else if (productModel.getDeadlineDataType() == 2) {
                // 天
                if (productModel.getMinDeadline() != null && productModel.getMinDeadline().equals(productModel.getMaxDeadline())) {
                    holder.text3.setText(context.getString(R.string.var_1_term_day, productModel.getMaxDeadline()));
                } else {
                    holder.text3.setText(context.getString(R.string.var_2_term_day, productModel.getMinDeadline(), productModel.getMaxDeadline()));
                }
            }
        }
        // An empty or non-positive maximum share, e.g. "0" where compareTo gives 0, shows the
        // unlimited text and an empty reservation bar, and hides the divider and raise area while
        // keeping their space.
        if (StringUtil.isEmpty(productModel.getMaxTotalShare())) {
            holder.appointmentText.setText(R.string.raise_scale_unlimited);
            holder.appointmentProgress.setProgress(0);
            holder.processDivider.setVisibility(View.INVISIBLE);
            holder.raiseView.setVisibility(View.INVISIBLE);
        } else {
            // new BigDecimal throws NumberFormatException on text that is not a number, which
            // getView catches.
            BigDecimal totalShareBigDecimal = new BigDecimal(productModel.getMaxTotalShare());
            if (totalShareBigDecimal.compareTo(BigDecimal.ZERO) <= 0) {
                holder.appointmentText.setText(R.string.raise_scale_unlimited);
                holder.appointmentProgress.setProgress(0);
                holder.processDivider.setVisibility(View.INVISIBLE);
                holder.raiseView.setVisibility(View.INVISIBLE);
            } else {
                holder.processDivider.setVisibility(View.VISIBLE);
                holder.raiseView.setVisibility(View.VISIBLE);
                // Reservation progress comes from preSurplus against the maximum share; getProcess
                // has to return an integer string because Integer.valueOf parses it for the
                // progress bar.
                BigDecimal preSurplusBigDecimal = new BigDecimal(productModel.getPreSurplus());
                String process = ProductHelper.getProcess(totalShareBigDecimal, preSurplusBigDecimal);
                holder.appointmentText.setText(context.getString(R.string.reservation_process, process, NumberUtil.formatWan(productModel.getPreSurplus(),
                        context.getResources().getStringArray(
                                R.array.rmb_unit))));
                holder.appointmentProgress.setProgress(Integer.valueOf(process));
                // Raise progress is worked out the same way from surplus against the same maximum
                // share.
                BigDecimal surplusBigDecimal = new BigDecimal(productModel.getSurplus());
                String process2 = ProductHelper.getProcess(totalShareBigDecimal, surplusBigDecimal);
                holder.raiseTextView.setText(context.getString(
                        R.string.raise_process, process2, NumberUtil.formatWan(
                                productModel.getSurplus(), context.getResources().getStringArray(R.array.rmb_unit))));
                holder.raiseProgress.setProgress(Integer.valueOf(process2));
            }
        }
        // Fixed income rows never pass the contact-us flag to the state icon.
        bindStateView(holder.state, productModel, false);
        bindPersonalCommission(convertView, holder, productModel, postion);
    }

    private void bindPrivateStock(View convertView, ProductListModel productModel, final int postion) throws Exception {
        PrivateStockViewHolder holder = (PrivateStockViewHolder) convertView.getTag();
        holder.name.setVisibility(View.VISIBLE);

        if (productModel.getIsSelf() == 1) {
            holder.namePackage.setVisibility(View.VISIBLE);
            holder.namePackage.setText(productModel.getShortName());
            holder.name.setVisibility(View.GONE);
        } else {
            holder.namePackage.setVisibility(View.GONE);
            holder.name.setText(productModel.getShortName());
        }

        if (StringUtil.isEmpty(productModel.getUnitNetValue())) {
            holder.text1.setText("--");
        } else {
            holder.text1.setText(NumberUtil.formatMaxProfitRatio(productModel.getUnitNetValue()));
        }
        holder.text2.setText(productModel.getCategoryName());
        holder.text3.setText(productModel.getBeginningShare());
        boolean isContactUs = false;
        // The remaining-days count is shown only when sellStatusSort is 2 and the count is above
        // zero; a count of 0 hides it and sets isContactUs, which bindStateView hands to
        // getStateResId to pick the icon. For example remainDays 5 shows 5, while remainDays 0
        // shows no day view.
        if (productModel.getSellStatusSort() == 2) {
            // The null check comes first so the comparison with 0 never unboxes a null.
            if (productModel.getRemainDays() == null) {
                holder.dayView.setVisibility(View.GONE);
            } else if (productModel.getRemainDays() == 0) {
                holder.dayView.setVisibility(View.GONE);
                isContactUs = true;
            } else {
                holder.dayView.setVisibility(View.VISIBLE);
                holder.day.setText(String.valueOf(productModel.getRemainDays()));
            }
        } else {
            holder.dayView.setVisibility(View.GONE);
        }
        bindStateView(holder.state, productModel, isContactUs);
        bindPersonalCommission(convertView, holder, productModel, postion);
    }

    private void bindPrivateEquity(View convertView, final ProductListModel productModel, int postion) throws Exception {
        PrivateEquityViewHolder holder = (PrivateEquityViewHolder) convertView.getTag();
        holder.name.setVisibility(View.VISIBLE);

        if (productModel.getIsSelf() == 1) {
            holder.namePackage.setVisibility(View.VISIBLE);
            holder.namePackage.setText(productModel.getShortName());
            holder.name.setVisibility(View.GONE);
        } else {
            holder.namePackage.setVisibility(View.GONE);
            holder.name.setText(productModel.getShortName());
        }

        // Column order differs from fixed income: text1 carries the starting share and text2 the
        // category.
        holder.text1.setText(productModel.getBeginningShare());
        holder.text2.setText(productModel.getCategoryName());
        if (productModel.getDeadlineType() == 2) {
            holder.text3.setText(R.string.unset);
        } else if (productModel.getDeadlineType() == 1) {
            // 固定期限
            if (productModel.getDeadlineDataType() == 1) {
                // 月
                if (productModel.getMinDeadline() != null && productModel.getMinDeadline().equals(productModel.getMaxDeadline())) {
                    holder.text3.setText(context.getString(R.string.var_1_term_month, productModel.getMaxDeadline()));
                } else {
                    holder.text3.setText(context.getString(R.string.var_2_term_month, productModel.getMinDeadline(), productModel.getMaxDeadline()));
                }
            } else if (productModel.getDeadlineDataType() == 2) {
                // 天
                if (productModel.getMinDeadline() != null && productModel.getMinDeadline().equals(productModel.getMaxDeadline())) {
                    holder.text3.setText(context.getString(R.string.var_1_term_day, productModel.getMaxDeadline()));
                } else {
                    holder.text3.setText(context.getString(R.string.var_2_term_day, productModel.getMinDeadline(), productModel.getMaxDeadline()));
                }
            }
        }
        // An empty maximum share is taken as zero so it falls into the unlimited branch without
        // being parsed.
        BigDecimal totalShareBigDecimal = StringUtil.isEmpty(productModel.getMaxTotalShare())
                ? BigDecimal.ZERO : new BigDecimal(productModel.getMaxTotalShare());
        // A positive maximum share shows both reservation and raise progress. Empty, zero or
        // negative shows the unlimited text and a zeroed reservation bar, and hides the raise bar
        // while keeping its space.
        if (totalShareBigDecimal.compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal preSurplusBigDecimal = new BigDecimal(productModel.getPreSurplus());
            String process = ProductHelper.getProcess(totalShareBigDecimal, preSurplusBigDecimal);
            holder.appointmentText.setText(context.getString(R.string.reservation_process, process, NumberUtil.formatWan(productModel.getPreSurplus(), context.getResources().getStringArray(R.array.rmb_unit))));
            holder.appointmentProgress.setProgress(Integer.valueOf(process));
            BigDecimal surplusBigDecimal = new BigDecimal(productModel.getSurplus());
            String process2 = ProductHelper.getProcess(totalShareBigDecimal, surplusBigDecimal);
            // raiseProgress is made visible again because the unlimited branch hides it, and a
            // recycled row may still be hidden.
            holder.raiseProgress.setVisibility(View.VISIBLE);
            holder.raiseTextView.setText(context.getString(
                    R.string.raise_process, process2, NumberUtil.formatWan(productModel.getSurplus(), context.getResources().getStringArray(R.array.rmb_unit))));
            holder.raiseProgress.setProgress(Integer.valueOf(process2));
        } else {
            // 显示不限额度
            holder.appointmentText.setText(R.string.raise_scale_unlimited);
            holder.appointmentProgress.setProgress(0);
            holder.raiseProgress.setVisibility(View.INVISIBLE);
            // Clearing the raise text keeps a recycled row from showing another product's raise
            // figures.
            holder.raiseTextView.setText("");
        }
        bindStateView(holder.state, productModel, false);
        bindPersonalCommission(convertView, holder, productModel, postion);

    }


    /**
     * Shared tail of all three bind methods: rewires the click handlers, then fills text4.
     */
    private void bindPersonalCommission(View convertView, BaseViewHolder holder, final ProductListModel productModel, final int position) {
        initOtherLayout(convertView, holder, productModel, position);
        bindMaxTotalShareValue(holder, productModel);
    }

    private void bindMaxTotalShareValue(BaseViewHolder holder, ProductListModel productModel) {
        // text4 is filled for every row, including ones with an empty or zero maximum share; its
        // wording comes from ProductHelper.
        holder.text4.setText(ProductHelper.getHandleMaxTotalShareWithWann(context, productModel.getMaxTotalShare()));
    }

    private void bindStateView(ImageView stateImageView, ProductListModel productModel, boolean isContactUs) {
        // Hidden first so a recycled row drops its old icon when getStateResId returns 0, which
        // means no icon.
        stateImageView.setVisibility(View.INVISIBLE);
        int resId = ProductHelper.getStateResId(productModel.getSellStatusSort(),
                productModel.getSellStatus(), isContactUs);
        if (resId != 0) {
            stateImageView.setVisibility(View.VISIBLE);
            stateImageView.setImageResource(resId);
        }
    }


    /**
     * Looks up the views common to all three layouts; each layout inflated in getView has to
     * contain these ids for the bind methods to work.
     */
    class BaseViewHolder {

        TextView text1;
        TextView text2;
        TextView text3;
        TextView text4;
        SlideContentLayout itemLayout;
        TextView name;
        TextView namePackage;// 简称的另一个显示位置，与 name 二选一显示
        Button deleteBtn;

        BaseViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.name);
            namePackage = (TextView) convertView.findViewById(R.id.package_iv);
            deleteBtn = (Button) convertView.findViewById(R.id.delete_layout);
            itemLayout = (SlideContentLayout) convertView.findViewById(R.id.swipelayout);
            text1 = (TextView) convertView.findViewById(R.id.text1);
            text2 = (TextView) convertView.findViewById(me.panpf.pagerid.R.id.text2);
            text3 = (TextView) convertView.findViewById(R.id.text3);
            text4 = (TextView) convertView.findViewById(R.id.text4);
        }
    }

    /**
     * 私募股权
     */
    private final class PrivateEquityViewHolder extends BaseViewHolder {
        ProgressBar appointmentProgress;
        TextView appointmentText;
        ProgressBar raiseProgress;
        TextView raiseTextView;
        ImageView state;

        PrivateEquityViewHolder(View convertView) {
            super(convertView);
            appointmentProgress = (ProgressBar) convertView.findViewById(R.id.appointment_ProgressBar);
            appointmentText = (TextView) convertView.findViewById(R.id.appointment_TextView);
            raiseProgress = (ProgressBar) convertView.findViewById(R.id.raise_ProgressBar);
            raiseTextView = (TextView) convertView.findViewById(R.id.raise_TextView);
            state = (ImageView) convertView.findViewById(R.id.state_ImageView);
        }
    }

    /**
     * 私募证券
     */
    private final class PrivateStockViewHolder extends BaseViewHolder {
        /**
         * dayView is the container that is shown or hidden; day holds the number itself.
         */
        View dayView;
        TextView day;
        ImageView state;

        PrivateStockViewHolder(View convertView) {
            super(convertView);
            dayView = convertView.findViewById(R.id.day_View);
            day = (TextView) convertView.findViewById(R.id.day_TextView);
            state = (ImageView) convertView.findViewById(R.id.state_ImageView);
        }
    }

    /**
     * 固定收益
     */
    private final class FixedIncomeViewHolder extends BaseViewHolder {
        /**
         * Same reservation and raise views as the equity holder, plus processDivider and
         * raiseView, which the unlimited case hides together.
         */
        ProgressBar appointmentProgress;
        TextView appointmentText;
        View processDivider;// 进度

        View raiseView;// 募集
        ProgressBar raiseProgress;
        TextView raiseTextView;
        ImageView state;

        FixedIncomeViewHolder(View convertView) {
            super(convertView);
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
     * Both callbacks get the position and model captured when the row was last bound.
     */
    interface OnDeleteAndClickItemListener {
        void OnClickItem(int item, ProductListModel m);

        void OnDeleteItem(int item, ProductListModel m);
    }

}
