/*
 * Shows a paged list of the user's orders of one kind, either redeemed ("4") or cleared ("3"),
 * fetched with GET requests and drawn by OtherOrderAdapter. The type travels in the fragment
 * arguments set by newInstance. parseArgument reads it back before the adapter is built and before
 * each fetch, so getSimpleEntity sees the current mType. Each response or error listener keeps the
 * RequestStatus the request was made with and passes it to onSimpleResponse or
 * onSimpleResponseError. Tapping an order row opens that order's product detail.
 */
package com.evnovik.bestwealth.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.constant.RequestStatus;
import com.evnovik.bestwealth.model.OrderModel;
import com.evnovik.bestwealth.ui.SimpleAdapter;
import com.evnovik.bestwealth.ui.SimpleListFragment;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.StringUtil;

/**
 * 订单--赎回/清算
 */
public class OtherOrderFragment extends SimpleListFragment implements AdapterView.OnItemClickListener {

    /**
     * Argument key for the order type; its values are the two constants below, which match the
     * type strings OtherOrderAdapter checks.
     */
    public static final String EXTRA_TYPE            = "extra_type";
    public static final String EXTRA_TYPE_REDEEMED   = "4";
    public static final String EXTRA_TYPE_CLEARED    = "3";
    public static final String              TAG                = LogUtils.makeLogTag(OtherOrderFragment.class);
    public static final String              TAG_REQUEST_CANCEL_1 = TAG + "$1";
    private              String             mType;

    /**
     * Stores the type in the arguments bundle, which is the only place parseArgument reads it
     * from.
     */
    public static OtherOrderFragment newInstance(String type) {
        OtherOrderFragment fragment = new OtherOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // mListView is used only after super.onCreateView, which returns the root this listener is
        // attached within.
        mListView.setOnItemClickListener(this);
        return root;
    }

    private void parseArgument() {
        Bundle args = getArguments();
        // Assumes the fragment came from newInstance; without arguments getArguments returns null
        // and this call fails.
        mType = args.getString(EXTRA_TYPE);
    }

    @Override
    public SimpleAdapter<?> getSimpleAdapter() {
        parseArgument();
        return new OtherOrderAdapter(getActivity(), mType);
    }

    @Override
    public void getDataSet(RequestStatus requestStatus) {
        parseArgument();
        // With an empty type no request is queued and the list stays unloaded for that call.
        if (StringUtil.isEmpty(mType)) return;
        // The URL comes from getSimpleEntity, which reads the mType just parsed and the page for
        // this request status.
        GsonRequest<OrderModel.Result> request = new GsonRequest<>(Request.Method.GET,
                getSimpleEntity(requestStatus).getUrl(), OrderModel.Result.class, new SimpleResponse(requestStatus), new SimpleError(requestStatus));
        // The request is queued under the fragment's TAG, the same value getSimpleTag returns.
        mApi.addToRequestQueue(request, getSimpleTag());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions from the ListView include header rows. For example, with one header, position
        // 3 maps to adapter item 2, while position 0 (the header) and any position past the last
        // item are ignored.
        int headerViewsCount = mListView.getHeaderViewsCount();
        int count = mAdapter.getCount();
        if (position >= headerViewsCount && position - headerViewsCount < count) {
            OrderModel orderInfo = (OrderModel) mAdapter.getItem(position - headerViewsCount);
            mNavigator.navigateProductDetail(getContext(), orderInfo.getProductClassIfyID(),
                    orderInfo.getId(), orderInfo.getProviderID());
        }
    }

    @Override
    public MyProjectApi.GetEntity getSimpleEntity(RequestStatus requestStatus) {
        // Requests 20 orders per page, with the page number derived from the request status.
        return mApi.getOtherOrderList(getUserId(), mType, getPageNumber(requestStatus), 20);
    }

    @Override
    public String getSimpleTag() {
        return TAG;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.other_order_fragment;
    }

    public class SimpleError implements Response.ErrorListener {

        private RequestStatus requestStatus;

        private SimpleError(RequestStatus status) {
            requestStatus = status;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                // Skips handling once the fragment reports it has been destroyed.
                if (hasBeenDestroyed()) {
                    return;
                }
                onSimpleResponseError(requestStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class SimpleResponse implements Response.Listener<OrderModel.Result> {

        private RequestStatus requestStatus;

        private SimpleResponse(RequestStatus status) {
            requestStatus = status;
        }

        @Override
        public void onResponse(OrderModel.Result response) {
            try {
                // Passes the response's JSON data on with the original status; any exception,
                // including a null response, is printed and otherwise ignored.
                onSimpleResponse(requestStatus, response.getJsonData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
