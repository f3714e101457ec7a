/*
 * Lists the member's financial advisers from "/finans" in a single, unpaged request keyed only by
 * member id. It reuses MessageCenterAdapter and the message-center layout and title. Each row's
 * buttons either send a message to the adviser's mobile number or call it. Pull-to-refresh reloads
 * the whole list. Load-more ends at once, because the request has no page parameters.
 */
package com.evnovik.bestwealth.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.constant.RequestResult;
import com.evnovik.bestwealth.constant.RequestStatus;
import com.evnovik.bestwealth.model.FinancialAdviserMode;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.widget.LoadMoreContainer;
import com.evnovik.bestwealth.ui.widget.LoadMoreHandler;
import com.evnovik.bestwealth.ui.widget.LoadMoreListViewContainer;
import com.evnovik.bestwealth.ui.widget.PullToRefreshLayout;
import com.evnovik.bestwealth.ui.widget.TitleView;
import com.evnovik.bestwealth.util.DensityUtil;
import com.evnovik.bestwealth.util.DeviceInfo;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;

import java.util.ArrayList;
import java.util.List;

public class MyFinancialAdviserActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, LoadMoreHandler, AdapterView.OnItemClickListener, MessageCenterAdapter.OnDeleteWhichOneListener {
    private static final String TAG = "MyFinancialAdviserActivity";
    private ListView mListView;
    private MessageCenterAdapter mAdapter;
    private LinearLayout mNoDataFoundLayout;
    /**
     * Backing list shared with the adapter, changed in place.
     */
    private List<FinancialAdviserMode.JsonData> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_center_layout);
        initview();
    }

    private void initview() {
        mNoDataFoundLayout = (LinearLayout) findViewById(R.id.noDataFounds);
        PullToRefreshLayout ptrl = (PullToRefreshLayout) findViewById(R.id.pull);
        ptrl.setOnRefreshListener(this);
        // The load-more container is still wired up, but onLoadMore never fetches anything.
        LoadMoreListViewContainer mLoadContainer = (LoadMoreListViewContainer) findViewById(R.id.load);
        mLoadContainer.useDefaultFooter();
        mLoadContainer.setLoadMoreHandler(MyFinancialAdviserActivity.this);
        setView();
    }

    private void setView() {
        mListView = (ListView) findViewById(R.id.list);
        TitleView titleView = (TitleView) findViewById(R.id.titleView);
        titleView.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView.setOnItemClickListener(this);
        mAdapter = new MessageCenterAdapter(this, list, this);
        mListView.setDividerHeight(DensityUtil.dip2px(this, 5.0f));
        mListView.setAdapter(mAdapter);
        setTitleview(titleView, R.drawable.ic_back_white_bg, getResources().getString(R.string.message_center), getResources().getColor(R.color.app_body_text_8), -1);
        // The first request is made here, once the adapter exists to receive rows.
        startInit();
    }

    @Override
    public void startInit() {
        super.startInit();
        // A load that is already running blocks a repeat INIT, for example one from a network
        // retry.
        if (isRequesting()) {
            return;
        }
        getDataFromServer(RequestStatus.INIT);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // There is no next page, so the footer is closed at once.
        loadMoreContainer.loadMoreFinish(false, false);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        getDataFromServer(RequestStatus.REFRESH);
    }

    @Override
    public void OnClickDeleteItem(String btnFlag, int whichOne) {
        // The flag "send_message" opens messaging; any other flag dials the same number.
        if ("send_message".equals(btnFlag)) {
            DeviceInfo.sendMessage(this, list.get(whichOne).getMobilePhone());
        } else {
            DeviceInfo.callPhone(this, list.get(whichOne).getMobilePhone());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 连接网络获取数据
     *
     * @param requestStatus 请求状态
     */
    private void getDataFromServer(final RequestStatus requestStatus) {
        startAppLoadingAnim();
        String[] keys = new String[]{"memberID"};
        String[] values = new String[]{getUserId_2()};
        LogUtils.LOGE("memberID", "memberID  " + getUserId_2());
        MyProjectApi.PostEntity postEntity = myProjectApi.getPostEntity("/finans", keys, values, true);
        GsonRequest gsonRequest = new GsonRequest<FinancialAdviserMode>(postEntity, FinancialAdviserMode.class, new Response.Listener<FinancialAdviserMode>() {
            @Override
            public void onResponse(FinancialAdviserMode response) {
                stopAppLoadingAnim();
                // The requesting flag is cleared as soon as any reply arrives, before it is
                // parsed.
                setIsRequesting(false);
                boolean hasData = false;
                try {
                    if (response.getStatus() == 1) {
                        List<FinancialAdviserMode.JsonData> jsonDatas = response.getDataBody().getJsonData();
                        // INIT and REFRESH clear the old rows, so an empty reply shows the placeholder.
                        if (requestStatus == RequestStatus.INIT || requestStatus == RequestStatus.REFRESH) {
                            list.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        // A reply with entries hides the placeholder and shows the list.
                        if (jsonDatas != null && jsonDatas.size() > 0) {
                            mNoDataFoundLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            list.addAll(jsonDatas);
                            mAdapter.notifyDataSetChanged();
                        } else if (list == null || list.size() == 0) {
                            mListView.setVisibility(View.GONE);
                            mNoDataFoundLayout.setVisibility(View.VISIBLE);
                        }
                        // hasData is true whenever the reply contains a list, even an empty one.
                        // It is false only when that list is null.
                        refreshViewOnRequestEnd(RequestResult.SUCCEED, requestStatus, jsonDatas != null ? true : hasData);
                    } else {
                        refreshViewOnRequestEnd(RequestResult.FAILED, requestStatus, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    refreshViewOnRequestEnd(RequestResult.FAILED, requestStatus, true);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopAppLoadingAnim();
                // A network or parse error keeps whatever rows are already shown.
                refreshViewOnRequestEnd(RequestResult.FAILED, requestStatus, true);
            }
        });
        myProjectApi.addToRequestQueue(gsonRequest, TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
