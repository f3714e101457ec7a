/*
 * Shows the details of a fixed-income product using the base fragment's binders. onCreate sorts
 * the product's attributes into four fixed keys and the extra list. onCreateView builds a ListView
 * whose header holds the product details and whose rows are road shows, and onViewCreated fills
 * the header through bindView. Tapping a term chip reselects it and rebinds the per-term figures.
 * The header's more view opens the extra attributes, and a road-show row opens its detail after a
 * login check.
 */
package com.evnovik.bestwealth.product;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.ProductDetailModel;
import com.evnovik.bestwealth.model.RoadshowModel;
import com.evnovik.bestwealth.model.SubProductModel;
import com.evnovik.bestwealth.util.DensityUtil;
import com.evnovik.bestwealth.util.NumberUtil;
import com.evnovik.bestwealth.util.StringUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FixedIncomeDetailFragment extends BaseProductDetailFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Map<String, String> mTrendFieldMap;
    private LinearLayout mTermView;

    /**
     * These keys are the codes splitAttrInSet matches. Their values start empty and are filled
     * from the product's attributes in onCreate.
     */
    public FixedIncomeDetailFragment() {
        mTrendFieldMap = new HashMap<>();
        mTrendFieldMap.put("Subscription", "");
        mTrendFieldMap.put("gdglf", "");
        mTrendFieldMap.put("shf", "");
        mTrendFieldMap.put("qtfy", "");
    }

    /**
     * The product is held only in the field; onCreate and bindView read it, so it must be set
     * before the fragment is created.
     */
    public static FixedIncomeDetailFragment newInstance(ProductDetailModel product) {
        FixedIncomeDetailFragment fragment = new FixedIncomeDetailFragment();
        fragment.mProduct = product;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before more_View can be tapped, because that tap passes mMoreSet on.
        splitAttrInSet(mProduct.getProductAttributeValueMap(), mTrendFieldMap);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        View view = mInflater.inflate(R.layout.product_detail_simple_fragment, container, false);
        mListView = view.findViewById(R.id.list);

        // The header takes the list as parent only for layout params, and it is added before
        // setAdapter, which older ListView versions require.
        mHeaderView = mInflater.inflate(R.layout.fixed_income_detail_header_view, mListView, false);

        mHeaderView.findViewById(R.id.more_View).setOnClickListener(this);
        mListView.addHeaderView(mHeaderView);

        mAdapter = new ProductDetailRelatedAdapter(getContext());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more_View) {
            mNavigator.navigateFixedIncomeMore(getContext(), mMoreSet, mProduct.getProvider());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The login check comes before any position handling, so a tap while logged out only opens
        // login.
        if (needToLogin()) {
            mNavigator.navigateLogin(getContext(), 300);
            return;
        }

        // ListView positions count header rows, so the single header shifts road shows by one:
        // position 1 maps to adapter index 0. Taps on the header, or at positions past the adapter
        // count, are ignored.
        int headerViewCount = mListView.getHeaderViewsCount();
        int adapterCount = mAdapter.getCount();
        if (position >= headerViewCount) {
            position -= headerViewCount;
            if (position < adapterCount) {
                RoadshowModel item = (RoadshowModel) mAdapter.getItem(position);
                mNavigator.navigateRoadshowDetail(getContext(), item.getId());
            }
        }
    }

    public void bindView() {
        bindNameAndStateView();

        TextView totalTermTextView = mHeaderView.findViewById(R.id.term_TextView);
        // Deadline type 2 shows the unset text. Type 1 uses the _month strings for data type 1 and
        // the _day strings for data type 2. The one-value string is used when min equals max: min
        // 12 and max 12 give var_1_term_month with "12", while 6 and 12 give var_2_term_month with
        // "6" and "12". Any other combination keeps the text as inflated.
        if (mProduct.getDeadlineType() == 2) {
            totalTermTextView.setText(R.string.unset);
        } else if (mProduct.getDeadlineType() == 1) {
            if (mProduct.getDeadlineDataType() == 1) {
                if (mProduct.getMinDeadline() == mProduct.getMaxDeadline()) {
                    totalTermTextView.setText(getString(R.string.var_1_term_month, "" + mProduct.getMaxDeadline()));
                } else {
                    totalTermTextView.setText(getString(R.string.var_2_term_month, "" + mProduct.getMinDeadline(), "" + mProduct.getMaxDeadline()));
                }
            } else if (mProduct.getDeadlineDataType() == 2) {
                if (mProduct.getMinDeadline() == mProduct.getMaxDeadline()) {
                    totalTermTextView.setText(getString(R.string.var_1_term_day, "" + mProduct.getMaxDeadline()));
                } else {
                    totalTermTextView.setText(getString(R.string.var_2_term_day, "" + mProduct.getMinDeadline(), "" + mProduct.getMaxDeadline()));
                }
            }
        }

        TextView yieldTextView = mHeaderView.findViewById(R.id.yield_TextView);
        yieldTextView.setText(mProduct.getProfitRatioInf());

        // Each binder reads mHeaderView and mProduct. bindRelatedView also needs the mAdapter set
        // in onCreateView.
        bindRiskRevealView();
        bindPropertyView();
        bindProcessView();
        bindTermView();
        bindRelatedView();
    }

    /**
     * Rebuilds the attribute rows from scratch, with a line view between each pair. The remittance
     * row and its separator appear only when ProductHelper returns a non-null account.
     */
    public void bindPropertyView() {
        LinearLayout attrContainer = mHeaderView.findViewById(R.id.attr_View);
        attrContainer.removeAllViews();

        addAttrView(attrContainer, getString(R.string.product_name), mProduct.getName());
        addLineView(attrContainer);
        addAttrView(attrContainer, getString(R.string.product_type), mProduct.getProductClassIfy().getName());
        addLineView(attrContainer);
        addAttrView(attrContainer, getString(R.string.subscription_starting_point), ProductHelper.formatStartingPoint(getContext(), mProduct));
        addLineView(attrContainer);
        addAttrView(attrContainer, getString(R.string.raise_quota), ProductHelper.getHandleMaxTotalShare(getContext(), mProduct.getMaxTotalShare()));
        addLineView(attrContainer);
        addAttrView(attrContainer, getString(R.string.raise_time), ProductHelper.formatRiseTime(mProduct));
        addLineView(attrContainer);
        addAttrView(attrContainer, getString(R.string.interest_payment_method), ProductHelper.formatInterestPaymentMethod(mProduct));
        addLineView(attrContainer);
        addAttrView(attrContainer, getString(R.string.risk_type), mProduct.getRiskName());
        addLineView(attrContainer);
        addAttrView(attrContainer, getString(R.string.capital_investment), ProductHelper.formatCapitalInvestment(mProduct));
        addLineView(attrContainer);
        addAttrView(attrContainer, getString(R.string.risk_control_measures), mProduct.getRiskMeasures());
        String remittanceAccount = ProductHelper.formatRemittanceAccount(getContext(), mProduct);
        if (remittanceAccount != null) {
            addLineView(attrContainer);
            addAttrView(attrContainer, getString(R.string.remittance_account), remittanceAccount);
        }
    }

    /**
     * The row layout must contain views tagged "key" and "value", because both are looked up by
     * tag.
     */
    public void addAttrView(ViewGroup parent, String key, String value) {
        View view = mInflater.inflate(R.layout.product_detail_attr_view, parent, false);

        TextView keyTextView = (TextView) view.findViewWithTag("key");
        TextView valueTextView = (TextView) view.findViewWithTag("value");

        keyTextView.setText(key);
        valueTextView.setText(value);

        parent.addView(view);
    }

    public void addLineView(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.view_horizontal_line, parent, false);
        parent.addView(view);
    }

    /**
     * An empty or non-positive maximum share hides the raise row, keeping its space, and puts the
     * unlimited text in the reservation label. Otherwise pre-surplus and surplus, each when
     * present, pass through ProductHelper.getProcess; the result is shown and also parsed as the
     * bar's progress, so it must be a plain integer string. All share strings must be numeric for
     * BigDecimal.
     */
    public void bindProcessView() {
        ProgressBar reservationBar = mHeaderView.findViewById(R.id.appointment_ProgressBar);
        TextView reservationTextView = mHeaderView.findViewById(R.id.appointment_TextView);

        View raiseScaleContainer = mHeaderView.findViewById(R.id.raise_View);
        ProgressBar raiseScaleBar = mHeaderView.findViewById(R.id.raise_ProgressBar);
        TextView raiseScaleTextView = mHeaderView.findViewById(R.id.raise_TextView);

        if (StringUtil.isEmpty(mProduct.getMaxTotalShare())) {
            raiseScaleContainer.setVisibility(View.INVISIBLE);
            reservationTextView.setText(R.string.raise_scale_unlimited);
        } else {
            BigDecimal maxTotalShare = new BigDecimal(mProduct.getMaxTotalShare());
            if (maxTotalShare.compareTo(BigDecimal.ZERO) <= 0) {
                raiseScaleContainer.setVisibility(View.INVISIBLE);
                reservationTextView.setText(R.string.raise_scale_unlimited);
            } else {
                if (!StringUtil.isEmpty(mProduct.getPreSurplus())) {
                    //预约进度
                    String process = ProductHelper.getProcess(maxTotalShare, new BigDecimal(mProduct.getPreSurplus()));
                    reservationTextView.setText(getString(R.string.reservation_process, process, NumberUtil.formatYuan(mProduct.getPreSurplus(), getResources().getStringArray(R.array.rmb_unit))));
                    reservationBar.setProgress(Integer.valueOf(process));
                }

                if (!StringUtil.isEmpty(mProduct.getSurplus())) {
                    //募集进度
                    String process = ProductHelper.getProcess(maxTotalShare, new BigDecimal(mProduct.getSurplus()));
                    raiseScaleTextView.setText(getString(R.string.raise_process, process, NumberUtil.formatYuan(mProduct.getSurplus(), getResources().getStringArray(R.array.rmb_unit))));
                    raiseScaleBar.setProgress(Integer.valueOf(process));
                }
            }
        }

        TextView updateTextView = mHeaderView.findViewById(R.id.update_TextView);
        // The update line is shown only when the product has progress text.
        if (StringUtil.isEmpty(mProduct.getProgress())) {
            updateTextView.setVisibility(View.GONE);
        } else {
            updateTextView.setVisibility(View.VISIBLE);
            updateTextView.setText(mProduct.getProgress());
        }
    }

    /**
     * Adds one chip per sub-product, showing its deadline or the unset text for -1. The first chip
     * starts selected with no left margin, and later chips get a 4 dp left margin. Each chip's tag
     * is its index, which termClick reads. With no sub-products no chip is added and the per-term
     * fields keep their inflated content.
     */
    public void bindTermView() {
        mTermView = mHeaderView.findViewById(R.id.termContainer_View);
        mTermView.removeAllViews();

        if (mProduct.getSubProductList() != null && mProduct.getSubProductList().size() > 0) {
            int columns = mProduct.getSubProductList().size();

            // One LayoutParams instance is shared by all chips after the first.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtil.dip2px(getContext(), 4);

            for (int a = 0; a < columns; a++) {
                View itemView = mInflater.inflate(R.layout.fixed_income_term_view, mTermView, false);
                TextView textView = (TextView) itemView;

                int deadline = ((SubProductModel) mProduct.getSubProductList().get(a)).getDeadline();
                if (deadline == -1) {
                    textView.setText(getString(R.string.unset));
                } else {
                    textView.setText(getString(R.string.var_1_term_month, "" + deadline));
                }

                if (a > 0) {
                    itemView.setSelected(false);
                    itemView.setLayoutParams(params);
                } else {
                    itemView.setSelected(true);
                }

                itemView.setTag(a);
                itemView.setOnClickListener(termClick);
                mTermView.addView(itemView);
            }

            // Fills the per-term fields from the first sub-product, to match the preselected chip.
            bindTermItemView(0);
        }
    }

    /**
     * index must be a valid position in getSubProductList. The start point, scale and fee tiers
     * come from that sub-product; the incremental share comes from the product itself.
     */
    public void bindTermItemView(int index) {
        TextView startPointTextView = mHeaderView.findViewById(R.id.startPoint_TextView);
        if (StringUtil.isEmpty(((SubProductModel) mProduct.getSubProductList().get(index)).getBeginningShare())) {
            startPointTextView.setText("--");
        } else {
            startPointTextView.setText(NumberUtil.formatYuan(((SubProductModel) mProduct.getSubProductList().get(index)).getBeginningShare(), getResources().getStringArray(R.array.rmb_unit)));
        }

        TextView subscriptionTextView = mHeaderView.findViewById(R.id.subscription_TextView);
        if (StringUtil.isEmpty(mProduct.getIncrementalShare())) {
            subscriptionTextView.setText("--");
        } else {
            subscriptionTextView.setText(NumberUtil.formatYuan(mProduct.getIncrementalShare(), getResources().getStringArray(R.array.rmb_unit)));
        }

        TextView raiseScaleTextView = mHeaderView.findViewById(R.id.scale_TextView);
        String preSurplus = ((SubProductModel) mProduct.getSubProductList().get(index)).getMaxTotalShare();
        if (StringUtil.isEmpty(preSurplus)) {
            raiseScaleTextView.setText("--");
        } else {
            BigDecimal amount = new BigDecimal(preSurplus);
            // A zero or negative share shows the unlimited text: "0" gives unlimited, while
            // "500000" is formatted through formatYuan.
            if (amount.compareTo(BigDecimal.ZERO) <= 0) {
                raiseScaleTextView.setText(R.string.unlimited);
            } else {
                raiseScaleTextView.setText(NumberUtil.formatYuan(preSurplus, getResources().getStringArray(R.array.rmb_unit)));
            }
        }

        LinearLayout feeView = mHeaderView.findViewById(R.id.fee_View);
        feeView.removeAllViews();

        // Fee rows are rebuilt on each call, so switching terms replaces the previous term's
        // tiers; a null list gives zero rows.
        List<Map<String, String>> feeList = ((SubProductModel) mProduct.getSubProductList().get(index)).getProfitCommissionRatioList();
        int count = feeList == null ? 0 : feeList.size();

        TextView incomeAdvisoryLabelView = mHeaderView.findViewById(R.id.incomeAdvisoryLabel_TextView);
        TextView feeLabelTextView = mHeaderView.findViewById(R.id.feeLabel_TextView);
        incomeAdvisoryLabelView.setText(R.string.detailed_performance_benchmarking);
        feeLabelTextView.setVisibility(View.INVISIBLE);

        // Each tier gets a separator, then a row. A tier with no MaxShareThreshold reads as
        // open-ended through var_over with its formatted minimum. Otherwise it shows a range
        // between the formatted minimum and maximum.
        for (int a = 0; a < count; a++) {
            View line = mInflater.inflate(R.layout.view_horizontal_line, feeView, false);
            feeView.addView(line);

            View feeItemContainer = mInflater.inflate(R.layout.product_detail_fee_view, feeView, false);

            TextView yieldTextView = (TextView) feeItemContainer.findViewWithTag("yield");
            yieldTextView.setText(feeList.get(a).get("ProfitRatio"));

            TextView amountSectionTextView = (TextView) feeItemContainer.findViewWithTag("amount");
            String startAmount = NumberUtil.formatFen(feeList.get(a).get("MinShareThreshold"));
            if (StringUtil.isEmpty(feeList.get(a).get("MaxShareThreshold"))) {
                amountSectionTextView.setText(getString(R.string.var_over, startAmount));
            } else {
                amountSectionTextView.setText(getString(R.string.var_amount_speculation, startAmount, NumberUtil.formatFen(feeList.get(a).get("MaxShareThreshold"))));
            }
            feeView.addView(feeItemContainer);
        }
    }

    /**
     * Clears selection on every chip in mTermView before selecting the tapped one, so one chip
     * stays selected. The index tag set in bindTermView picks the sub-product to rebind.
     */
    public View.OnClickListener termClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int count = mTermView.getChildCount();
            for (int a = 0; a < count; a++) {
                View child = mTermView.getChildAt(a);
                child.setSelected(false);
            }

            v.setSelected(true);

            int position = (int) v.getTag();
            bindTermItemView(position);
        }
    };
}
