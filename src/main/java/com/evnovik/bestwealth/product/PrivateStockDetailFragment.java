/*
 * Shows the detail page for one private-stock product as a list whose header holds the product's
 * figures and whose rows are related roadshows. A caller creates it through newInstance, which
 * stores the product. onCreate then copies selected product attributes into mTrendFieldMap,
 * onCreateView builds the list, header and adapter, and onViewCreated fills the header from the
 * product and that map. A tap on the header's more view opens PrivateStockMoreActivity with the
 * manager, provider and investment ideas. A tap on a list row needs a login first and then opens
 * that roadshow.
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
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.ProductDetailModel;
import com.evnovik.bestwealth.model.RoadshowModel;
import com.evnovik.bestwealth.model.SubProductModel;
import com.evnovik.bestwealth.util.ArrayUtil;
import com.evnovik.bestwealth.util.NumberUtil;
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.evnovik.bestwealth.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivateStockDetailFragment extends BaseProductDetailFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Holds attribute values looked up by key, for the property rows and the cost text; it is
     * filled in onCreate.
     */
    private Map<String, String> mTrendFieldMap = new HashMap<String, String>();

    /**
     * Every key starts with an empty string, so a later get on one of these keys returns "" rather
     * than null when splitAttrInSet puts nothing under it.
     */
    public PrivateStockDetailFragment() {
        mTrendFieldMap.put("Subscription", "");
        mTrendFieldMap.put("gdglf", "");
        mTrendFieldMap.put("shf", "");
        mTrendFieldMap.put("qtfy", "");
        mTrendFieldMap.put("Manager", "");
        mTrendFieldMap.put("fbq", "");
    }

    /**
     * mProduct is set directly on the instance and not through arguments, so it must be non-null
     * before onCreate runs, which reads it at once.
     */
    public static PrivateStockDetailFragment newInstance(ProductDetailModel product) {
        PrivateStockDetailFragment fragment = new PrivateStockDetailFragment();
        fragment.mProduct = product;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before bindView, because bindPropertyView and ProductHelper.formatCost
        // read mTrendFieldMap.
        splitAttrInSet(mProduct.getProductAttributeValueMap(), mTrendFieldMap);
    }

    /**
     * Sets mInflater, mListView, mHeaderView and mAdapter, which bindView and onItemClick use
     * later, so this must run before either of them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        View view = mInflater.inflate(R.layout.product_detail_simple_fragment, container, false);
        mListView = (ListView) view.findViewById(R.id.list);
        mHeaderView = mInflater.inflate(R.layout.private_equity_detail_header_view, mListView, false);
        mHeaderView.findViewById(R.id.more_View).setOnClickListener(this);
        // The header is added before setAdapter; on platform versions before KitKat, addHeaderView
        // after setAdapter throws.
        mListView.addHeaderView(mHeaderView);
        mAdapter = new ProductDetailRelatedAdapter(getContext());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until here because bindView reads views inside mHeaderView, which exists
        // only once onCreateView has returned.
        bindView();
    }

    /**
     * Only the header's more view is handled, and it passes mMoreSet and three product fields to
     * the more-information screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_View:
                mNavigator.navigatePrivateStockMore(getActivity(),
                        mMoreSet, mProduct.getProductFundManager(),
                        mProduct.getProvider(), mProduct.getInvestmentIdeas());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A user who is not logged in is sent to login with request code 300, and the tapped row
        // is ignored.
        if (needToLogin()) {
            mNavigator.navigateLogin(getActivity(), 300);
            return;
        }
        // List positions count the header first, so with one header, position 3 maps to adapter
        // item 2. The check skips the header itself and any position past the adapter's items.
        int headerCount = mListView.getHeaderViewsCount();
        int size = mAdapter.getCount();
        if (position >= headerCount && position - headerCount < size) {
            RoadshowModel roadshow = mAdapter.getItem(position - headerCount);
            mNavigator.navigateRoadshowDetail(getActivity(), roadshow.getId());
        }
    }

    /**
     * Fills the header's text fields, then calls the section binders in a fixed order. Each field
     * falls back to "--" when its source is missing.
     */
    public void bindView() {
        bindNameAndStateView();
        TextView textView = (TextView) mHeaderView.findViewById(R.id.investment_TextView);
        if (mProduct.getInvestCategory() != null && mProduct.getInvestCategory().getName() != null) {
            textView.setText(mProduct.getInvestCategory().getName());
        } else {
            textView.setText("--");
        }
        textView = (TextView) mHeaderView.findViewById(R.id.start_TextView);
        textView.setText(mProduct.getBeginningShare());
        textView = (TextView) mHeaderView.findViewById(R.id.worth_TextView);
        TextView textView1 = (TextView) mHeaderView.findViewById(R.id.accumulated_TextView);
        // A non-empty unit net value is shown through NumberUtil.formatMaxProfitRatio; otherwise
        // "--" is shown.
        if (!StringUtil.isEmpty(mProduct.getUnitNetValue())) {
            String unit = mProduct.getUnitNetValue();
            if (StringUtil.isEmpty(unit)) {
                textView.setText("--");
            } else {
                textView.setText(NumberUtil.formatMaxProfitRatio(unit));
            }
        } else {
            textView.setText("--");
        }
        // The accumulated value comes only from the first sub-product's getNetValueInf.
        if (!ArrayUtil.isEmpty(mProduct.getSubProductList())) {
            textView1.setText(mProduct.getSubProductList().get(0).getNetValueInf());
        } else {
            textView1.setText("--");
        }
        View netValueUrl = mHeaderView.findViewById(R.id.netValueUrl_ImageView);
        // An ifNetValue of 0 hides the net-value icon but keeps its space (INVISIBLE), and 1 shows
        // it and makes it clickable. Any other value leaves the visibility the layout gave it.
        if (mProduct.getIfNetValue() == 0) {
            netValueUrl.setVisibility(View.INVISIBLE);
        } else if (mProduct.getIfNetValue() == 1) {
            netValueUrl.setVisibility(View.VISIBLE);
            netValueUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The net-value URL is the stored resource base URL with the product's
                    // net-value path appended.
                    String url = PreferencesUtils.getResUrl(getContext()) + mProduct.getNetValueUrl();
                    mNavigator.navigateUrlWebViewActivity(PrivateStockDetailFragment.this.getContext(),
                            url, getString(R.string.net_value), false);
                }
            });
        }
        bindRiskRevealView();
        bindPropertyView();
        bindTermItemView();
        bindRelatedView();
    }

    /**
     * Rebuilds the attribute rows in a fixed order, with a separator line between each pair of
     * rows.
     */
    public void bindPropertyView() {
        LinearLayout propertyView = (LinearLayout) mHeaderView.findViewById(R.id.attr_View);
        // Clearing first keeps a repeated bind from doubling the rows.
        propertyView.removeAllViews();
        addAttrView(propertyView, getString(R.string.product_name), mProduct.getName());
        addLineView(propertyView);
        addAttrView(propertyView, getString(R.string.product_type), mProduct.getProductClassIfy().getName());
        addLineView(propertyView);
        addAttrView(propertyView, getString(R.string.subscription_starting_point), ProductHelper.formatStartingPoint(getContext(), mProduct));
        addLineView(propertyView);
        addAttrView(propertyView, getString(R.string.raise_quota), ProductHelper.getHandleMaxTotalShare(getContext(), mProduct.getMaxTotalShare()));
        addLineView(propertyView);
        addAttrView(propertyView, getString(R.string.raise_time), ProductHelper.formatRiseTime(mProduct));
        addLineView(propertyView);
        // Manager and closed period come from mTrendFieldMap, so they show "" when onCreate found
        // no value for them.
        addAttrView(propertyView, getString(R.string.manager), mTrendFieldMap.get("Manager"));
        addLineView(propertyView);
        addAttrView(propertyView, getString(R.string.closed_period), mTrendFieldMap.get("fbq"));
        addLineView(propertyView);
        addAttrView(propertyView, getString(R.string.open_house), mProduct.getOpenDate());
        addLineView(propertyView);
        addAttrView(propertyView, getString(R.string.risk_type), mProduct.getRiskName());
        addLineView(propertyView);
        // formatCost gets the whole map rather than one value.
        addAttrView(propertyView, getString(R.string.cost), ProductHelper.formatCost(getContext(), mTrendFieldMap));
        addLineView(propertyView);
        addAttrView(propertyView, getString(R.string.risk_control_measures), mProduct.getRiskMeasures());
        // The remittance row, and the line before it, appear only when formatRemittanceAccount
        // returns non-null. This keeps separators only between rows.
        String s = ProductHelper.formatRemittanceAccount(getContext(), mProduct);
        if (s != null) {
            addLineView(propertyView);
            addAttrView(propertyView, getString(R.string.remittance_account), s);
        }
    }

    /**
     * Inflates one key/value row and fills the two TextViews found by the tags "key" and "value"
     * in that layout. The row is inflated with attachToRoot false and then added explicitly.
     */
    public void addAttrView(ViewGroup parent, String key, String value) {
        View view = mInflater.inflate(R.layout.product_detail_attr_view, parent, false);
        TextView keyView = (TextView) view.findViewWithTag("key");
        TextView valueView = (TextView) view.findViewWithTag("value");
        keyView.setText(key);
        valueView.setText(value);
        parent.addView(view);
    }

    /**
     * Appends one horizontal separator to the parent.
     */
    public void addLineView(ViewGroup parent) {
        parent.addView(mInflater.inflate(R.layout.view_horizontal_line, parent, false));
    }

    /**
     * Rebuilds the fee section from the first sub-product's profit commission ratio list. A null
     * or empty sub-product list, or a null ratio list, leaves the section empty apart from its
     * label.
     */
    public void bindTermItemView() {
        LinearLayout termItemView = (LinearLayout) mHeaderView.findViewById(R.id.fee_View);
        termItemView.removeAllViews();
        TextView incomeAdvisoryLabelTextView = (TextView) mHeaderView.findViewById(R.id.incomeAdvisoryLabel_TextView);
        incomeAdvisoryLabelTextView.setText(R.string.detailed);
        ArrayList<SubProductModel> list = mProduct.getSubProductList();
        if (list != null && list.size() > 0) {
            List<Map<String, String>> ratioList = list.get(0).getProfitCommissionRatioList();
            int size = ratioList != null ? ratioList.size() : 0;
            View view;
            TextView textView;
            String amount;
            for (int i = 0; i < size; i++) {
                // A separator is added before each fee row, so unlike the property section this
                // one starts with a line.
                termItemView.addView(mInflater.inflate(R.layout.view_horizontal_line, termItemView, false));
                view = mInflater.inflate(R.layout.product_detail_fee_one_view, termItemView, false);
                textView = (TextView) view.findViewWithTag("amount");
                // Each ratio map gives a lower bound from MinShareThreshold through formatFen. An
                // empty MaxShareThreshold yields the open-ended var_over text; otherwise
                // var_amount_speculation shows both bounds.
                amount = NumberUtil.formatFen(ratioList.get(i).get("MinShareThreshold"));
                if (StringUtil.isEmpty(ratioList.get(i).get("MaxShareThreshold"))) {
                    textView.setText(getString(R.string.var_over, amount));
                } else {
                    textView.setText(getString(R.string.var_amount_speculation,
                            amount, NumberUtil.formatFen(ratioList.get(i).get("MaxShareThreshold"))));
                }
                termItemView.addView(view);
            }
        }
    }
}
