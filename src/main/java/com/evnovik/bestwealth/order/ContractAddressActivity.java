/*
 * Lists the user's contract mailing addresses in one of two modes, which the intent picks. Edit
 * mode uses a plain list. Select mode uses a swipeable list and can bind a chosen address to an
 * order. The list is fetched with a Volley GsonRequest at start, and fetched again in onResume
 * once an EventBus event from the add/edit screen has set needToRefresh. Row buttons reach the
 * activity through the listeners that the getters return. Delete and select first open a
 * confirmation dialog, and its tag-checked callbacks start the POST requests. Each request's
 * listeners dismiss the loading indicator, check hasBeenDestroyed and then update the adapter in
 * place, so no reload is needed.
 */
package com.evnovik.bestwealth.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.constant.RequestResult;
import com.evnovik.bestwealth.constant.RequestStatus;
import com.evnovik.bestwealth.model.BasicModel;
import com.evnovik.bestwealth.model.ContractAddressModel;
import com.evnovik.bestwealth.model.EventBudCallback;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.SimpleDialogFragment;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.ui.widget.SweepListView;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;

import de.greenrobot.event.EventBus;

public class ContractAddressActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        SimpleDialogFragment.OnDialogClickListener {

    public static final String TAG = LogUtils.makeLogTag(ContractAddressActivity.class);
    /**
     * Each request type is queued under its own tag, so each kind of request can be cancelled on
     * its own.
     */
    public static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";
    public static final String TAG_REQUEST_CANCEL_2 = TAG + "$2";
    public static final String TAG_REQUEST_CANCEL_3 = TAG + "$3";
    public static final String TAG_REQUEST_CANCEL_4 = TAG + "$4";
    /**
     * Dialog tags come back in doPositiveClick and doNegativeClick, which compare them to tell the
     * delete dialog from the select dialog.
     */
    public static final String TAG_SHOW_DIALOG_DELETE = TAG + "$delete";
    public static final String TAG_SHOW_DIALOG_SELECT_ADDRESS = TAG + "$select_address";

    /**
     * MODE_EDIT is also the fallback when the intent carries no mode extra.
     */
    public static final int MODE_EDIT = 0;
    public static final int MODE_SELECT = 1;

    private static final String INTENT_EXTRA_PARAM_MODE = "Mode";
    private static final String INTENT_EXTRA_PARAM_ORDER_ID = "Order_Id";
    private static final String INTENT_EXTRA_PARAM_FROM = "From";

    /**
     * Read once in onCreate; it fixes which list and adapter are used and gates the row-click and
     * binding logic that belongs to select mode.
     */
    private int mMode;

    /**
     * Not used locally; it is handed back as the 'from' field of the event posted after a
     * successful bind, so the opener can recognise its own result.
     */
    private int mFrom;

    /**
     * The order an address is bound to in select mode; getStringExtra gives null when the extra
     * was not supplied.
     */
    private String mOrderId;

    private ListView mListView;

    /**
     * Declared as the base type so the rest of the class works with either the plain or the swipe
     * adapter.
     */
    private BaseContractAddressAdapter mAdapter;

    private MyProjectApi mApi;

    /**
     * Set from the EventBus handler while this screen may be in the background, and consumed on
     * the next onResume.
     */
    protected boolean needToRefresh;

    public static Intent getCallingIntent(Context context, int mode, String orderId, int from) {
        Intent intent = new Intent(context, ContractAddressActivity.class);
        intent.putExtra(INTENT_EXTRA_PARAM_MODE, mode);
        intent.putExtra(INTENT_EXTRA_PARAM_ORDER_ID, orderId);
        intent.putExtra(INTENT_EXTRA_PARAM_FROM, from);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contract_address_activity);
        // Registered here and unregistered in onDestroy, not in onResume/onPause, so events posted
        // while the add/edit screen is on top still arrive.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        mMode = intent.getIntExtra(INTENT_EXTRA_PARAM_MODE, MODE_EDIT);
        mOrderId = intent.getStringExtra(INTENT_EXTRA_PARAM_ORDER_ID);
        mFrom = intent.getIntExtra(INTENT_EXTRA_PARAM_FROM, 0);
        mApi = MyProjectApi.getInstance(this);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.add_TextView).setOnClickListener(this);

        TextView titleTextView = ((TextView) findViewById(R.id.title_content));
        // Both layouts hold both lists; the one not used for the current mode is hidden, and the
        // matching adapter is created.
        if (mMode == MODE_EDIT) {
            titleTextView.setText(R.string.manage_contract_address);
            mListView = (ListView) findViewById(R.id.normal_ListView);
            findViewById(R.id.sweep_ListView).setVisibility(View.GONE);
            mAdapter = new NormalContractAddressAdapter(this);
        } else if (mMode == MODE_SELECT) {
            titleTextView.setText(R.string.select_contract_address);
            mListView = (ListView) findViewById(R.id.sweep_ListView);
            findViewById(R.id.normal_ListView).setVisibility(View.GONE);
            mAdapter = new SweepContractAddressAdapter(this);
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // The first load runs without a loading dialog (getAddressList(false)).
        startInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading so a later resume with no new event does not fetch
        // again; passing true makes the listeners dismiss the dialog shown here.
        if (needToRefresh) {
            needToRefresh = false;
            showLoading(TAG, R.string.loading);
            getAddressList(true);
        }
        AnalyticsHelper.sendScreenView("https://www.sample-site.example/other");
    }

    @Override
    public void onClick(View v) {
        // Any open swipe row is reset before a click is handled.
        if (mListView instanceof SweepListView) {
            ((SweepListView) mListView).setInitState();
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_TextView:
                // FROM_CONTRACT_ADDRESS lets the add screen's result event be recognised by
                // onEventMainThread, which then schedules a refresh.
                mNavigator.navigateAddOrEditContractAddressActivity(this, AddOrEditContractAddressActivity.MODE_ADDRESS_ADD, null, EventBudCallback.FROM_CONTRACT_ADDRESS);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mMode == MODE_SELECT) {
            // Example with 1 header and 3 items: position 0 is ignored, positions 1 to 3 map to
            // items 0 to 2, and position 4 is ignored.
            int headerViewCount = mListView.getHeaderViewsCount();
            int dataCount = mAdapter.getCount();
            // Ignore clicks on header views or positions past the data set
            if (position < headerViewCount || position - headerViewCount >= dataCount) {
                return;
            }
            ContractAddressModel item = mAdapter.getItem(position - headerViewCount);
            showSelectAddressDialog(item.getId());
        }
    }

    /**
     * The address id travels as the dialog parameter and comes back in doNegativeClick, which
     * starts the binding.
     */
    public void showSelectAddressDialog(String addressId) {
        showDialog(
                TAG_SHOW_DIALOG_SELECT_ADDRESS,
                "    " + getString(R.string.tip_select_address) + "    ",
                getString(R.string.cancel), getString(R.string.ok),
                addressId);
    }

    @Override
    public void onNetworkClick() {
        // A retry from the network error view simply runs the initial load again.
        startInit();
    }

    @Override
    public void startInit() {
        super.startInit();
        getAddressList(false);
    }

    /**
     * showLoading is passed to both listeners as isRefresh, so they dismiss the loading dialog
     * only when the caller showed one.
     */
    public void getAddressList(boolean showLoading) {
        AddressListResponse response = new AddressListResponse(showLoading);
        AddressListError error = new AddressListError(showLoading);
        MyProjectApi.GetEntity entity = mApi.getContractAddressList(getUserId_2());
        GsonRequest<ContractAddressModel.Result> request = new GsonRequest<ContractAddressModel.Result>(
                Request.Method.GET, entity.getUrl(), ContractAddressModel.Result.class, response, error);
        mApi.addToRequestQueue(request, TAG_REQUEST_CANCEL_1);
    }

    public class AddressListResponse implements Response.Listener<ContractAddressModel.Result> {

        private boolean isRefresh;

        public AddressListResponse(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        public void onResponse(ContractAddressModel.Result result) {
            // Dismissal comes before the destroyed check so the dialog is cleared even when the
            // results are dropped.
            if (isRefresh) {
                dismissLoading(TAG);
            }
            if (hasBeenDestroyed()) {
                return;
            }
            try {
                // A missing body or an empty list yields NO_DATA, and the adapter is not touched
                // in that case.
                if (result.getDataBody() == null || result.getDataBody().getJsonData() == null
                        || result.getDataBody().getJsonData().size() == 0) {
                    refreshViewOnRequestEnd(RequestResult.NO_DATA, RequestStatus.INIT, false);
                } else {
                    refreshViewOnRequestEnd(RequestResult.SUCCEED, RequestStatus.INIT, false);
                    mAdapter.notifyDataSet(result.getDataBody().getJsonData());
                    mAdapter.notifyDataSetInvalidated();
                }
            } catch (Exception e) {
                e.printStackTrace();
                refreshViewOnRequestEnd(RequestResult.FAILED, RequestStatus.INIT, false);
            }
            setIsRequesting(false);
        }
    }

    public class AddressListError implements Response.ErrorListener {

        private boolean isRefresh;

        public AddressListError(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (isRefresh) {
                dismissLoading(TAG);
            }
            if (hasBeenDestroyed()) {
                return;
            }
            // Unlike the success path, this passes true as the third argument.
            refreshViewOnRequestEnd(RequestResult.FAILED, RequestStatus.INIT, true);
            setIsRequesting(false);
        }

    }

    private View.OnClickListener deleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListView instanceof SweepListView) {
                ((SweepListView) mListView).setInitState();
            }
            // For delete the row view's tag holds the address id as a String, which becomes the
            // dialog parameter.
            String addressId = (String) v.getTag();
            showDialog(TAG_SHOW_DIALOG_DELETE,
                    "    " + getString(R.string.tip_delete_address) + "    ",
                    getString(R.string.delete), getString(R.string.cancel),
                    addressId);
        }
    };

    public View.OnClickListener getDeleteClick() {
        return deleteClick;
    }

    @Override
    public void doPositiveClick(String tag, String param) {
        // Only the delete dialog is handled here; the select dialog's binding starts in
        // doNegativeClick.
        if (TAG_SHOW_DIALOG_DELETE.equals(tag)) {
            showLoading(TAG, R.string.deleting_2);
            postDeleteAddress(param);
        }
    }

    @Override
    public void doNegativeClick(String tag, String param) {
        // The row is marked selected before the request is sent; setReceiptButtonState(id, false)
        // clears it again if binding fails.
        if (TAG_SHOW_DIALOG_SELECT_ADDRESS.equals(tag) && mMode == MODE_SELECT) {
            ContractAddressModel item = mAdapter.getModelById(param);
            item.setSelected(true);
            mAdapter.notifyDataSetChanged();
            showLoading(TAG, R.string.binding);
            postBindContract(item.getId());

        }
    }

    public void postDeleteAddress(String addressId) {
        // The response keeps the id so that, on success, it can remove that row from the adapter.
        DeleteAddressResponse response = new DeleteAddressResponse(addressId);
        DeleteAddressError error = new DeleteAddressError();
        MyProjectApi.PostEntity entity = mApi.postDeleteContractAddress(addressId, getUserId_2());
        GsonRequest<BasicModel.Result> request = new GsonRequest<BasicModel.Result>(
                Request.Method.POST, entity.getUrl(), entity.getParam(), BasicModel.Result.class, response, error);
        mApi.addToRequestQueue(request, TAG_REQUEST_CANCEL_2);
    }

    public class DeleteAddressResponse implements Response.Listener<BasicModel.Result> {

        private String id;

        public DeleteAddressResponse(String id) {
            this.id = id;
        }

        @Override
        public void onResponse(BasicModel.Result result) {
            if (hasBeenDestroyed()) {
                return;
            }
            try {
                dismissDialog(TAG);
                // A flag of 1 means success: the row is removed locally with no refetch; any other
                // value only shows a toast.
                if (result.getDataBody().getFlag() == 1) {
                    mAdapter.removeFromDataSet(id);
                    mAdapter.notifyDataSetChanged();
                } else {
                    SimpleToast.showToastShort(getBaseContext(), R.string.delete_failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setIsRequesting(false);
        }
    }

    public class DeleteAddressError implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            // A network error shows no message; it only clears the dialog and the requesting
            // state.
            if (hasBeenDestroyed()) {
                return;
            }
            dismissDialog(TAG);
            setIsRequesting(false);
        }

    }

    private View.OnClickListener setDefaultClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Setting an address that already has isDefault 1 returns early, so no request is
            // sent.
            String addressId = (String) v.getTag();
            ContractAddressModel model = mAdapter.getModelById(addressId);
            if (model.getIsDefault() == 1) {
                return;
            }
            showLoading(TAG, R.string.setting);
            postSetDefault(addressId);
        }
    };

    public View.OnClickListener getSetDefaultClick() {
        return setDefaultClick;
    }

    public void postSetDefault(String addressId) {
        SetDefaultResponse response = new SetDefaultResponse(addressId);
        SetDefaultError error = new SetDefaultError();
        // The trailing 1 is the value sent for the default setting.
        MyProjectApi.PostEntity entity = mApi.postSetDefault(addressId, getUserId_2(), 1);
        GsonRequest<BasicModel.Result> request = new GsonRequest<BasicModel.Result>(
                Request.Method.POST, entity.getUrl(), entity.getParam(), BasicModel.Result.class, response, error);
        mApi.addToRequestQueue(request, TAG_REQUEST_CANCEL_3);
    }

    public class SetDefaultResponse implements Response.Listener<BasicModel.Result> {

        private String id;

        public SetDefaultResponse(String id) {
            this.id = id;
        }

        @Override
        public void onResponse(BasicModel.Result result) {
            // The loading dialog and the requesting state are cleared before the destroyed check,
            // so they are reset even when the result is dropped.
            dismissLoading(TAG);
            setIsRequesting(false);
            if (hasBeenDestroyed()) {
                return;
            }
            try {
                if (result.getDataBody().getFlag() == 1) {
                    // The adapter moves the default marker to this id locally instead of reloading
                    // the list.
                    mAdapter.setDefault(id);
                    mAdapter.notifyDataSetChanged();
                } else {
                    SimpleToast.showToastShort(getBaseContext(), R.string.set_failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class SetDefaultError implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            dismissLoading(TAG);
            setIsRequesting(false);
        }

    }

    public View.OnClickListener editClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListView instanceof SweepListView) {
                ((SweepListView) mListView).setInitState();
            }
            // For edit the tag holds the whole model, not just its id, and the model is passed on
            // to the edit screen.
            ContractAddressModel item = (ContractAddressModel) v.getTag();
            mNavigator.navigateAddOrEditContractAddressActivity(
                    ContractAddressActivity.this, AddOrEditContractAddressActivity.MODE_ADDRESS_EDIT,
                    item, EventBudCallback.FROM_CONTRACT_ADDRESS);
        }
    };

    public View.OnClickListener getEditClick() {
        return editClick;
    }

    public View.OnClickListener setReceiptClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button opens the same confirmation dialog as a row tap in select mode.
            ContractAddressModel item = (ContractAddressModel) v.getTag();
            showSelectAddressDialog(item.getId());
        }
    };

    public View.OnClickListener getSetReceiptClick() {
        return setReceiptClick;
    }

    public void postBindContract(String addressId) {
        BindContractResponse response = new BindContractResponse(addressId);
        BindContractError error = new BindContractError(addressId);
        // Binds the address to mOrderId for the current user.
        MyProjectApi.PostEntity entity = mApi.postBindContract(addressId, mOrderId, getUserId_2());
        GsonRequest<BasicModel.Result> request = new GsonRequest<BasicModel.Result>(
                Request.Method.POST, entity.getUrl(), entity.getParam(), BasicModel.Result.class, response, error);
        mApi.addToRequestQueue(request, TAG_REQUEST_CANCEL_4);
    }

    public class BindContractResponse implements Response.Listener<BasicModel.Result> {

        private String id;

        public BindContractResponse(String id) {
            this.id = id;
        }

        @Override
        public void onResponse(BasicModel.Result result) {
            dismissLoading(TAG);
            setIsRequesting(false);
            if (hasBeenDestroyed()) {
                return;
            }
            try {
                // On success an event carrying mFrom and the order id is posted before finish(),
                // so the opener gets the result; on failure or on an exception the optimistic
                // selection is undone.
                if (result.getDataBody().getFlag() == 1) {
                    EventBudCallback callback = new EventBudCallback(mFrom, EventBudCallback.ACTION_CONTRACT_ADDRESS, EventBudCallback.RESULT_SUCCEED);
                    callback.setData(mOrderId);
                    EventBus.getDefault().post(callback);
                    finish();
                } else {
                    setReceiptButtonState(id, false);
                    SimpleToast.showToastShort(getBaseContext(), R.string.set_failed);
                }
            } catch (Exception e) {
                setReceiptButtonState(id, false);
                e.printStackTrace();
            }
        }
    }

    public class BindContractError implements Response.ErrorListener {

        private String id;

        public BindContractError(String id) {
            this.id = id;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Unlike the success listener, this one returns before setIsRequesting(false) when the
            // activity has been destroyed.
            dismissLoading(TAG);
            if (hasBeenDestroyed()) {
                return;
            }
            setReceiptButtonState(id, false);
            setIsRequesting(false);
        }

    }

    /**
     * 用于"选择"模式的标签的改变
     */
    public void setReceiptButtonState(String id, boolean selected) {
        // Searches linearly for the first model with a matching id; an unknown id, or an adapter
        // with no data yet, leaves everything unchanged.
        if (mAdapter == null || mAdapter.getDataSet() == null) {
            return;
        }
        for (ContractAddressModel item : mAdapter.getDataSet()) {
            if (item.getId().equals(id)) {
                item.setSelected(selected);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Marks the list for reload on resume when the add/edit address screen reports back.
     */
    public void onEventMainThread(EventBudCallback ec) {
        if (ec == null) return;
        // Any event from FROM_CONTRACT_ADDRESS counts, whatever its action or result.
        if (ec.getFrom() == EventBudCallback.FROM_CONTRACT_ADDRESS) {
            needToRefresh = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
