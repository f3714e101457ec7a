/*
 * Renders the detail page of a private-equity product as a ListView whose header holds the product
 * fields and whose items are related roadshows. newInstance stores the product in mProduct.
 * onCreate passes the product's attribute map to splitAttrInSet together with mTrendFieldMap.
 * onCreateView builds the list, header and adapter in the inherited fields, and onViewCreated
 * calls bindView to fill the header from mProduct: term, attribute rows, raise and reservation
 * progress, and fee tiers. The "more" view opens a page with mMoreSet and the provider, and
 * tapping a roadshow row opens its detail, or the login screen when needToLogin reports true.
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
import com.evnovik.bestwealth.util.NumberUtil;
import com.evnovik.bestwealth.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 私募股权详情页面
 *
 */

public class PrivateEquityDetailFragment extends BaseProductDetailFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    // 趋势属性
    private Map<String, String> mTrendFieldMap = new HashMap<>();

    {
        // The instance initializer runs at construction, so these five keys hold empty values
        // before onCreate hands the map to splitAttrInSet. Later, bindPropertyView reads "Manager"
        // from the map and passes the whole map to ProductHelper.formatCost.
        mTrendFieldMap.put("Subscription", "");
        mTrendFieldMap.put("gdglf", "");     //管理费
        mTrendFieldMap.put("shf", "");
        mTrendFieldMap.put("qtfy", "");      //其他费用
        mTrendFieldMap.put("Manager", "");   //基金管理人
    }

    /**
     * 创建新的实例
     */
    public static PrivateEquityDetailFragment newInstance(ProductDetailModel product){
        // mProduct is assigned directly rather than through fragment arguments, and onCreate
        // dereferences it, so the product passed in must not be null.
        PrivateEquityDetailFragment fragment = new PrivateEquityDetailFragment();
        fragment.mProduct = product;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before onCreateView and onViewCreated, so mTrendFieldMap is prepared before
        // bindView reads it.
        splitAttrInSet(mProduct.getProductAttributeValueMap(), mTrendFieldMap);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater is kept because addAttrView, addLineView and bindTermItemView inflate rows
        // long after this method returns.
        mInflater = inflater;
        View view = mInflater.inflate(R.layout.product_detail_simple_fragment, container, false);
        mListView = (ListView) view.findViewById(R.id.list);
        mHeaderView = mInflater.inflate(R.layout.private_stock_detail_header_view, mListView, false);
        mHeaderView.findViewById(R.id.more_View).setOnClickListener(this);
        // The header is added before setAdapter, an order older Android ListView versions require
        // for header views.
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
        // Only the header's more_View is registered with this listener.
        if (v.getId() == R.id.more_View){
            //点击看更多
            mNavigator.navigatePrivateEquityMore(getActivity(), mMoreSet, mProduct.getProvider());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When login is needed the method returns right after navigateLogin, so no roadshow page
        // opens.
        if (needToLogin()){
            mNavigator.navigateLogin(getActivity(), 300);
            return;
        }
        // ListView positions count the header rows, so the position is shifted into adapter range.
        // With one header, position 3 maps to item 2, position 0 (the header) is ignored, and
        // anything beyond the adapter's count is ignored too.
        int headerViewCount = mListView.getHeaderViewsCount();
        int itemCount = mAdapter.getCount();
        if (position >= headerViewCount && position - headerViewCount < itemCount){
            RoadshowModel roadshow = mAdapter.getItem(position - headerViewCount);
            mNavigator.navigateRoadshowDetail(getActivity(), roadshow.getId());
        }
    }

    public void bindView(){
        //绑定名称和状态
        bindNameAndStateView();
        //股权类型
        TextView investmentTextView = (TextView) mHeaderView.findViewById(R.id.investment_TextView);
        if (mProduct.getInvestCategory() != null && mProduct.getInvestCategory().getName() != null){
            investmentTextView.setText(mProduct.getInvestCategory().getName());
        }else {
            investmentTextView.setText("--");
        }

        //期限
        TextView termTextView = (TextView) mHeaderView.findViewById(R.id.term_TextView);
        // Deadline type 2 shows the unset string. Type 1 picks the month strings for data type 1
        // and the day strings for data type 2. Equal bounds use the one-value form (min 12, max 12
        // gives "12"), while 6 and 12 use the two-value form. Any other combination leaves the
        // view's existing text.
        if (mProduct.getDeadlineType() == 2){
            //无期限
            termTextView.setText(R.string.unset);
        }else if (mProduct.getDeadlineType() == 1){
            //有期限
            if (mProduct.getDeadlineDataType() == 1){
                if (mProduct.getMinDeadline() == mProduct.getMaxDeadline()){
                    termTextView.setText(getString(R.string.var_1_term_month, "" + mProduct.getMaxDeadline()));
                }else {
                    termTextView.setText(getString(R.string.var_2_term_month, "" + mProduct.getMinDeadline(), "" + mProduct.getMaxDeadline()));
                }
            }else if (mProduct.getDeadlineDataType() == 2){
                //有期限（日）
                if (mProduct.getMinDeadline() == mProduct.getMaxDeadline()){
                    termTextView.setText(getString(R.string.var_1_term_day, "" + mProduct.getMaxDeadline()));
                }else {
                    termTextView.setText(getString(R.string.var_2_term_day, "" + mProduct.getMinDeadline(), "" + mProduct.getMaxDeadline()));
                }
            }
        }

        //风险揭示书
        bindRiskRevealView();

        //产品属性
        bindPropertyView();

        //进度
        bindProcessView();

        //费用说明
        bindTermItemView();

        //关联路演
        bindRelatedView();

    }

    /**
     * 产品属性
     */
    public void bindPropertyView(){
        // The container is cleared first, so calling bindPropertyView again replaces the rows
        // instead of duplicating them.
        LinearLayout attrView = (LinearLayout) mHeaderView.findViewById(R.id.attr_View);
        attrView.removeAllViews();

        //产品名称
        addAttrView(attrView, getString(R.string.product_name), mProduct.getName());
        addLineView(attrView);
        //产品类型
        addAttrView(attrView, getString(R.string.product_type), mProduct.getProductClassIfy().getName());
        addLineView(attrView);
        //申购起点
        addAttrView(attrView, getString(R.string.subscription_starting_point),
                ProductHelper.formatStartingPoint(getContext(), mProduct));
        addLineView(attrView);
        //募集额度
        addAttrView(attrView, getString(R.string.raise_quota),
                ProductHelper.getHandleMaxTotalShare(getContext(), mProduct.getMaxTotalShare()));
        addLineView(attrView);
        //募集时间
        addAttrView(attrView, getString(R.string.raise_time), ProductHelper.formatRiseTime(mProduct));
        addLineView(attrView);
        //基金管理人
        addAttrView(attrView, getString(R.string.manager), mTrendFieldMap.get("Manager"));
        addLineView(attrView);
        //风险类型
        addAttrView(attrView, getString(R.string.risk_type), mProduct.getRiskName());
        addLineView(attrView);
        //费用
        addAttrView(attrView, getString(R.string.cost), ProductHelper.formatCost(getContext(), mTrendFieldMap));
        //汇款帐户
        String formatRemittanceAccount = ProductHelper.formatRemittanceAccount(getContext(), mProduct);
        if (formatRemittanceAccount != null) {
            addLineView(attrView);
            addAttrView(attrView, getString(R.string.remittance_account), formatRemittanceAccount);
        }
    }

    /**
     * 添加产品属性单个值
     */
    public void addAttrView(ViewGroup container, String key, String value){
        // Each row is inflated unattached and then added explicitly, and its TextViews are found
        // by the "key" and "value" tags of the shared row layout.
        View view = mInflater.inflate(R.layout.product_detail_attr_view, container, false);
        TextView keyTextView = (TextView) view.findViewWithTag("key");
        TextView valueTextView = (TextView) view.findViewWithTag("value");
        keyTextView.setText(key);
        valueTextView.setText(value);
        container.addView(view);
    }

    /**
     * 添加分割线
     */
    public void addLineView(ViewGroup container){
        View lineView = mInflater.inflate(R.layout.view_horizontal_line, container, false);
        container.addView(lineView);
    }

    /**
     * 相应的进度
     */
    public void bindProcessView(){
        // Without a maximum total share the whole method returns early, including the update text
        // at the end, which then keeps its layout state.
        if (StringUtil.isEmpty(mProduct.getMaxTotalShare())){
            return;
        }
        //总募集
        ProgressBar raiseProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.raise_ProgressBar);
        //预约
        ProgressBar appointmentProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.appointment_ProgressBar);

        BigDecimal maximum = new BigDecimal(mProduct.getMaxTotalShare());

        //预约进度
        TextView appointmentProgressTextView = (TextView) mHeaderView.findViewById(R.id.appointment_TextView);
        //预约余额为空或者募集额度小于等于0，不显示进度
        if (StringUtil.isEmpty(mProduct.getPreSurplus()) || maximum.compareTo(BigDecimal.ZERO) <= 0){
            mHeaderView.findViewById(R.id.text).setVisibility(View.GONE);
            appointmentProgressTextView.setText(R.string.raise_scale_unlimited);
            appointmentProgressBar.setProgress(0);
            raiseProgressBar.setVisibility(View.GONE);
        }else {
            // getProcess's result is parsed with Integer.valueOf below, so it must be an integer
            // string; a value like "12.5" would throw NumberFormatException.
            String riseProcess = ProductHelper.getProcess(maximum, new BigDecimal(mProduct.getPreSurplus()));
            //设置预约进度
            appointmentProgressTextView.setText(getString(R.string.reservation_process, riseProcess,
                    NumberUtil.formatYuan(mProduct.getPreSurplus(), getResources().getStringArray(R.array.rmb_unit))));
            //进度条
            appointmentProgressBar.setProgress(Integer.valueOf(riseProcess));

            // The total-raise text and bar are set only when a surplus is present; otherwise they
            // keep their layout defaults.
            if (!StringUtil.isEmpty(mProduct.getSurplus())){
                //总募集进度
                TextView raiseTextView = (TextView) mHeaderView.findViewById(R.id.raise_TextView);
                String hasRiseProcess = ProductHelper.getProcess(maximum, new BigDecimal(mProduct.getSurplus()));
                //设置总进度
                raiseTextView.setText(getString(R.string.raise_process, hasRiseProcess,
                        NumberUtil.formatYuan(mProduct.getSurplus(), getResources().getStringArray(R.array.rmb_unit))));
                //进度1条设置
                raiseProgressBar.setProgress(Integer.valueOf(hasRiseProcess));
            }

        }

        //更新信息
        TextView updateTextView = (TextView) mHeaderView.findViewById(R.id.update_TextView);
        // The progress note is shown only when non-empty, and setting VISIBLE explicitly undoes a
        // GONE from an earlier bind.
        if (StringUtil.isEmpty(mProduct.getProgress())){
            updateTextView.setVisibility(View.GONE);
        }else {
            updateTextView.setVisibility(View.VISIBLE);
            updateTextView.setText(mProduct.getProgress());
        }
    }

    /**
     * 期限配置
     */
    public void bindTermItemView(){
        LinearLayout termView = (LinearLayout) mHeaderView.findViewById(R.id.fee_View);
        // The container is cleared so that rebinding does not stack tier rows.
        termView.removeAllViews();

        // 设置标题
        TextView titleTextView = (TextView) mHeaderView.findViewById(R.id.incomeAdvisoryLabel_TextView);
        titleTextView.setText(R.string.detailed);

        ArrayList<SubProductModel> subProductModelList = mProduct.getSubProductList();
        // Only the first sub-product's profit-commission tiers are shown; a null or empty list
        // leaves the section with just its title.
        if (subProductModelList != null && subProductModelList.size() > 0){
            SubProductModel subProductModel = subProductModelList.get(0);

            List<Map<String, String>> profitCommissionRatioList = subProductModel.getProfitCommissionRatioList();
            int amount = profitCommissionRatioList != null ? profitCommissionRatioList.size() : 0;
            // Every tier is preceded by a divider, including the first. A tier with an empty
            // MaxShareThreshold uses the "over minimum" string, and otherwise both bounds go
            // through NumberUtil.formatFen into the range string.
            for (int i = 0; i < amount; i++){
                View lineView = mInflater.inflate(R.layout.view_horizontal_line, termView, false);
                termView.addView(lineView);

                View tierView = mInflater.inflate(R.layout.product_detail_fee_one_view, termView, false);
                TextView amountTextView = (TextView) tierView.findViewWithTag("amount");
                String minShareThreshold = NumberUtil.formatFen(profitCommissionRatioList.get(i).get("MinShareThreshold"));
                if (StringUtil.isEmpty(profitCommissionRatioList.get(i).get("MaxShareThreshold"))){
                    amountTextView.setText(getString(R.string.var_over, minShareThreshold));
                }else {
                    String maxShareThreshold = NumberUtil.formatFen(profitCommissionRatioList.get(i).get("MaxShareThreshold"));
                    amountTextView.setText(getString(R.string.var_amount_speculation, minShareThreshold, maxShareThreshold));
                }
                termView.addView(tierView);
            }
        }
    }
}
