/*
 * Lets the user enter a consignee name, phone, area and street address, and saves it as a new
 * address, an edit of a saved address, or an edit of an order's contact details, chosen by the
 * mode extra. After each text change or area pick, checkSaveState enables the save button only
 * while the required fields are non-blank; a save click then runs stricter checks in postAddOrEdit
 * before sending. The area picker's three lists are filled by chained getAreaByParentId requests,
 * each response fetching the children of the first entry it received. A successful save posts an
 * event on the default EventBus carrying the caller's from value, then finishes the screen.
 */
package com.evnovik.bestwealth.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.OnOptionsRefreshListener;
import com.evnovik.bestwealth.model.AreaModel;
import com.evnovik.bestwealth.model.BasicModel;
import com.evnovik.bestwealth.model.ContractAddressModel;
import com.evnovik.bestwealth.model.EventBudCallback;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.PatternUtil;
import com.evnovik.bestwealth.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddOrEditContractAddressActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    public final static String TAG = LogUtils.makeLogTag(AddOrEditContractAddressActivity.class);
    /**
     * Queue tags for the requests this screen sends: _1 for every area list request, _2 for adding
     * an address, _3 for editing one.
     */
    public final static String TAG_REQUEST_CANCEL_1 = TAG + "$1";
    public final static String TAG_REQUEST_CANCEL_2 = TAG + "$2";
    public final static String TAG_REQUEST_CANCEL_3 = TAG + "$3";

    /**
     * Mode values are passed in through getCallingIntent. Detail-edit mode hides the area row and
     * edits the three contact fields read through getEditFirstParam, getEditSecondParam and
     * getEditThirdParam.
     */
    public static final int MODE_ADDRESS_DETAIL_EDIT = 0;
    public static final int MODE_ADDRESS_ADD = 1;
    public static final int MODE_ADDRESS_EDIT = 2;


    private final static String INTENT_EXTRA_PARAM_MODE = "Mode"; // 模式
    private final static String INTENT_EXTRA_PARAM_MODEL = "Model";// 收货model
    /**
     * This screen does not read the from value itself; it only goes into the EventBudCallback
     * posted after a successful save.
     */
    private final static String INTENT_EXTRA_PARAM_FROM = "From";

    private TextView mAreaTextView;
    private TextView mPostBtn;
    private EditText mConsigneeEditText;
    private EditText mContactEditText;
    private EditText mAddressEditText;
    /**
     * Created on the first completed area load and reused after that; onClick only shows it again
     * once the province list is non-empty.
     */
    private OptionsPickerView mPrickerView;

    private MyProjectApi mApi;

    private int mFrom;

    private int mMode;

    private ContractAddressModel mModel;

    /**
     * Contents of the picker's three wheels: every top-level area, the children of one province,
     * and the children of one city. They are cleared and refilled in place rather than replaced,
     * both on the first load and when a wheel is scrolled.
     */
    private ArrayList<AreaModel> mProvinceList = new ArrayList<AreaModel>();
    private ArrayList<AreaModel> mCityList = new ArrayList<AreaModel>();
    private ArrayList<AreaModel> mDistrictList = new ArrayList<AreaModel>();

    /**
     * Set only in onOptionsSelect. Until the user confirms a pick, they stay null, and the area
     * codes and names are then posted as null.
     */
    private AreaModel mProvinceModel;
    private AreaModel mCityModel;
    private AreaModel mDistrictModel;

    /**
     * True only in detail-edit mode. It drops the area requirement in checkSaveState and keeps
     * isDefault at 0 in postAddOrEdit.
     */
    private boolean isDetail = false;

    /**
     * Edit and detail-edit modes need a non-null model, because onCreate reads its fields without
     * a null check.
     */
    public static Intent getCallingIntent(Context context, int mode, ContractAddressModel model,int from) {
        Intent intent = new Intent(context, AddOrEditContractAddressActivity.class);
        intent.putExtra(INTENT_EXTRA_PARAM_MODE, mode);
        intent.putExtra(INTENT_EXTRA_PARAM_MODEL, model);
        intent.putExtra(INTENT_EXTRA_PARAM_FROM, from);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_edit_address_activity);

        Intent intent = getIntent();
        // A missing mode extra defaults to add; a missing from extra defaults to 0.
        mMode = intent.getIntExtra(INTENT_EXTRA_PARAM_MODE, MODE_ADDRESS_ADD);// 默认添加
        mModel = intent.getParcelableExtra(INTENT_EXTRA_PARAM_MODEL);
        mFrom = intent.getIntExtra(INTENT_EXTRA_PARAM_FROM, 0);

        mApi = MyProjectApi.getInstance(this);

        TextView headerText = (TextView) findViewById(R.id.title_content);
        findViewById(R.id.back).setOnClickListener(this);

        // 收货人
        mConsigneeEditText = (EditText) findViewById(R.id.consignee_EditText);
        // 联系电话
        mContactEditText = (EditText) findViewById(R.id.contact_EditText);
        // 所在地区
        mAreaTextView = (TextView) findViewById(R.id.area_TextView);
        // 详细地址
        mAddressEditText = (EditText) findViewById(R.id.address_EditText);

        mConsigneeEditText.addTextChangedListener(this);
        mContactEditText.addTextChangedListener(this);
        mAddressEditText.addTextChangedListener(this);

        mAreaTextView.setOnClickListener(this);

        mPostBtn = (TextView) findViewById(R.id.save_TextView);
        mPostBtn.setOnClickListener(this);

        // The text watchers are already registered, so each setText below re-runs checkSaveState.
        // The area text has no watcher, so the explicit checkSaveState call at the end of this
        // branch is what counts it. The area is the province, city and district joined with no
        // separator, skipping empty parts; for example, province "A", empty city and district "C"
        // give "AC".
        if (mMode == MODE_ADDRESS_EDIT) {// 修改
            isDetail = false;
            headerText.setText(R.string.edit_contract_address);

            mConsigneeEditText.setText(mModel.getName());
            mContactEditText.setText(mModel.getPhone());
            mAreaTextView.setText("");
            if(!StringUtil.isEmpty(mModel.getProvince())){
                mAreaTextView.append(mModel.getProvince());
            }
            if(!StringUtil.isEmpty(mModel.getCity())){
                mAreaTextView.append(mModel.getCity());
            }
            if(!StringUtil.isEmpty(mModel.getDistrict())){
                mAreaTextView.append(mModel.getDistrict());
            }
            mAddressEditText.setText(mModel.getAddress());
            checkSaveState(isDetail);
        } else if (mMode == MODE_ADDRESS_ADD) {
            headerText.setText(R.string.add_contract_address);
        } else if (mMode == MODE_ADDRESS_DETAIL_EDIT) {// 详情
            isDetail = true;
            findViewById(R.id.area_layout).setVisibility(View.GONE);
            mConsigneeEditText.setText(mModel.getEditFirstParam());
            mContactEditText.setText(mModel.getEditSecondParam());
            mAddressEditText.setText(mModel.getEditThirdParam());
            headerText.setText(R.string.edit_contract_address);
            checkSaveState(isDetail);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.sendScreenView("https://www.finance-app.example/other");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.area_TextView:
                // Moves focus off the input fields and hides the keyboard before the picker
                // appears.
                findViewById(R.id.areaFocus_EditText).requestFocus();
                hideSoftInput(v);
                // The first open loads from root parent "0" with isFirst true, so the response
                // chain ends in showAreaPickerView. Later opens reuse the lists already loaded.
                if (mProvinceList.size() == 0 || mPrickerView == null) {
                    showLoading(TAG, R.string.loading);
                    getAreaByParentId("0", 0, 0, true);
                } else {
                    mPrickerView.show();
                }
                break;
            case R.id.save_TextView:

                postAddOrEdit(isDetail);
                break;

            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        checkSaveState(isDetail);
    }

    /**
     * Reconfigures the picker on every call: linked wheels over the three shared lists, only the
     * province wheel cyclic, and the selection reset to the first entry of each wheel. It is
     * called only from the end of a first-load chain.
     */
    public void showAreaPickerView() {
        if (mPrickerView == null) {
            mPrickerView = new OptionsPickerView<AreaModel>(this);
        }


        mPrickerView.setPicker(mProvinceList, mCityList, mDistrictList, true);
        mPrickerView.setTitle(getString(R.string.please_select_area));
        mPrickerView.setCyclic(true, false, false);
        mPrickerView.setSelectOptions(0, 0, 0);
        mPrickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int option3) {
                mAreaTextView.setText("");
                if (mProvinceList.size() > 0) {
                    mProvinceModel = mProvinceList.get(options1);
                    mAreaTextView.append(mProvinceList.get(options1).getPickerViewText());
                } else {
                    mProvinceModel = null;
                }
                if (mCityList.size() > 0) {
                    mCityModel = mCityList.get(options2);
                    mAreaTextView.append(mCityList.get(options2).getPickerViewText());
                } else {
                    mCityModel = null;
                }
                if (mDistrictList.size() > 0) {
                    mDistrictModel = mDistrictList.get(option3);
                    mAreaTextView.append(mDistrictList.get(option3).getPickerViewText());
                } else {
                    mDistrictModel = null;
                }

                checkSaveState(isDetail);
            }
        });
        mPrickerView.setOptionsRefreshListener(new OnOptionsRefreshListener() {
            @Override
            public void onOptionsRefresh(final int index, final int wheelViewIndex) {
                if (wheelViewIndex == 0) {
                    if (mProvinceList == null || mProvinceList.size() == 0) {
                        return;
                    }
                    showLoading(TAG, R.string.loading);
                    mCityList.clear();
                    mDistrictList.clear();
                    getAreaByParentId(mProvinceList.get(index).getId(), 1, wheelViewIndex, false);

                } else if (wheelViewIndex == 1) {
                    if (mCityList == null || mCityList.size() == 0) {
                        return;
                    }
                    showLoading(TAG, R.string.loading);
                    mDistrictList.clear();
                    getAreaByParentId(mCityList.get(index).getId(), 2, wheelViewIndex, false);

                }

            }
        });
        mPrickerView.show();
    }

    /**
     * Enables the save button only when consignee, contact and address are non-blank after
     * trimming, plus the area text unless isDetail is set. The first empty field disables the
     * button and returns. Length and format are checked later, in postAddOrEdit.
     */
    public void checkSaveState(boolean isDetail) {

        String consignee = mConsigneeEditText.getText().toString().trim();
        if (StringUtil.isEmpty(consignee)) {
            mPostBtn.setEnabled(false);
            return;
        }
        consignee = mConsigneeEditText.getText().toString().trim();
        if (StringUtil.isEmpty(consignee)) {
            mPostBtn.setEnabled(false);
            return;
        }

        String contact = mContactEditText.getText().toString().trim();
        if (StringUtil.isEmpty(contact)) {
            mPostBtn.setEnabled(false);
            return;
        }

        if (!isDetail) {
            String area = mAreaTextView.getText().toString().trim();
            if (StringUtil.isEmpty(area)) {
                mPostBtn.setEnabled(false);
                return;
            }
        }

        String address = mAddressEditText.getText().toString().trim();
        if (StringUtil.isEmpty(address)) {
            mPostBtn.setEnabled(false);
            return;
        }

        mPostBtn.setEnabled(true);

    }

    /**
     * Back first closes an open picker, and only otherwise leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (mPrickerView != null && mPrickerView.isShowing()) {
            mPrickerView.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * wheelViewIndex is the level this response fills (0 province, 1 city, 2 district).
     * startWheelViewIndex is the wheel that started the load and is passed unchanged to
     * notifyData. isFirst picks showing the picker over refreshing it.
     */
    public void getAreaByParentId(String parentId, final int wheelViewIndex, final int startWheelViewIndex,
                                  boolean isFirst) {

        Response.Listener<AreaModel.Result> response = new AreaListResponse(wheelViewIndex, startWheelViewIndex,
                isFirst);

        Response.ErrorListener error = new AreaListError();
        MyProjectApi.GetEntity entity = mApi.getAreaList(parentId);


        GsonRequest<AreaModel.Result> request = new GsonRequest<AreaModel.Result>(Request.Method.GET,
                entity.getUrl(), AreaModel.Result.class, response, error);
        mApi.addToRequestQueue(request, TAG_REQUEST_CANCEL_1);
    }

    /**
     * Checks fields in order and stops at the first failure with its toast. The consignee must be
     * at most 10 characters and pass isPersonName. The contact must be exactly 11 characters after
     * trimming; for example, "138 0000 0000" keeps its inner spaces, is 13 long and is rejected.
     * The area is not re-checked here.
     */
    public void postAddOrEdit(boolean isDetail) {
        String consignee = mConsigneeEditText.getText().toString().trim();
        if (StringUtil.isEmpty(consignee)) {
            SimpleToast.showToastShort(AddOrEditContractAddressActivity.this, R.string.tip_address_1);
            return;
        } else if (consignee.length() > 10) {
            SimpleToast.showToastShort(AddOrEditContractAddressActivity.this, R.string.tip_address_2);
            return;
        } else if (!PatternUtil.isPersonName(consignee)) {
            SimpleToast.showToastShort(AddOrEditContractAddressActivity.this, R.string.tip_address_3);
            return;
        }

        String contact = mContactEditText.getText().toString().trim();
        if (StringUtil.isEmpty(contact)) {
            SimpleToast.showToastShort(AddOrEditContractAddressActivity.this, R.string.tip_address_4);
            return;
        } else if (contact.length() != 11) {
            SimpleToast.showToastShort(AddOrEditContractAddressActivity.this, R.string.tip_address_5);
            return;
        }

        String address = mAddressEditText.getText().toString().trim();
        if (StringUtil.isEmpty(address)) {
            SimpleToast.showToastShort(AddOrEditContractAddressActivity.this, R.string.tip_address_6);
            return;
        }

        // Outside detail mode, isDefault is copied from the passed model when there is one, so an
        // edit sends back the address's existing default flag; with no model it stays 0.
        int isDefault = 0;
        if (!isDetail) {
            if (mModel != null) {
                isDefault = mModel.getIsDefault();
            }
        }
        // Edit mode sends the saved address id with isDetails false, add mode creates a new
        // address, and any other mode sends the model's edit id with isDetails true.
        if (mMode == MODE_ADDRESS_EDIT) {
            showLoading(TAG, R.string.saving);
            postEditAddress(mModel.getId(), consignee, contact, isDefault, address, false);
        } else if (mMode == MODE_ADDRESS_ADD) {

            showLoading(TAG, R.string.saving);
            postAddAddress(consignee, contact, isDefault, address);
        } else {
            showLoading(TAG, R.string.saving);
            postEditAddress(mModel.getEditId(), consignee, contact, isDefault, address, true);
        }

    }

    /**
     * Area codes and names come from the confirmed picker selections; a level that was never
     * picked is sent as null.
     */
    public void postAddAddress(String consignee, String contact, int isDefault, String address) {
        Response.Listener<BasicModel.Result> response = new AddResponse();

        Response.ErrorListener error = new AddError();

        String provinceId = null;
        String provinceName = null;
        String cityId = null;
        String cityName = null;
        String districtId = null;
        String districtName = null;
        if (mProvinceModel != null) {
            provinceId = mProvinceModel.getCode();
            provinceName = mProvinceModel.getName();
        }
        if (mCityModel != null) {
            cityId = mCityModel.getCode();
            cityName = mCityModel.getName();
        }
        if (mDistrictModel != null) {
            districtId = mDistrictModel.getCode();
            districtName = mDistrictModel.getName();
        }
        MyProjectApi.PostEntity entity = mApi.postAddAddress(getUserId_2(), consignee, contact, isDefault, provinceId,
                provinceName, cityId, cityName, districtId, districtName, address);

        GsonRequest<BasicModel.Result> request = new GsonRequest<BasicModel.Result>(Request.Method.POST,
                entity.getUrl(), entity.getParam(), BasicModel.Result.class, response, error);
        mApi.addToRequestQueue(request, TAG_REQUEST_CANCEL_2);
    }

    public void postEditAddress(String id, String consignee, String contact, int isDefault, String address,
                                boolean isDetails) {
        Response.Listener<BasicModel.Result> response = new EditResponse();

        Response.ErrorListener error = new EditError();

        MyProjectApi.PostEntity entity;

        // The detail path posts the four contact fields to /order/editOrder under these parameter
        // names, with no area. The address path below reads mModel.getId(), the same value
        // postAddOrEdit passes as id in edit mode.
        if (isDetails) {
            String[] names = {"id", "contactInformationName", "contactInformationAddress",
                    "checContactInformationPhonekNum",};
            String[] values = {id, consignee, address, contact};
            entity = mApi.getPostEntity("/order/editOrder", names, values, false);

        } else {
            String provinceId = null;
            String provinceName = null;
            String cityId = null;
            String cityName = null;
            String districtId = null;
            String districtName = null;
            if (mProvinceModel != null) {
                provinceId = mProvinceModel.getCode();
                provinceName = mProvinceModel.getName();
            }
            if (mCityModel != null) {
                cityId = mCityModel.getCode();
                cityName = mCityModel.getName();
            }
            if (mDistrictModel != null) {
                districtId = mDistrictModel.getCode();
                districtName = mDistrictModel.getName();
            }
            entity = mApi.postEditAddress(getUserId_2(), mModel.getId(), consignee, contact, isDefault, provinceId,
                    provinceName, cityId, cityName, districtId, districtName, address);
        }

        GsonRequest<BasicModel.Result> request = new GsonRequest<BasicModel.Result>(Request.Method.POST,
                entity.getUrl(), entity.getParam(), BasicModel.Result.class, response, error);
        mApi.addToRequestQueue(request, TAG_REQUEST_CANCEL_3);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Walks down the area levels one request at a time. On first open: "0" fills provinces, the
     * first province's id fills cities, and the first city's id fills districts, then loading ends
     * and the picker is shown. An empty level stops the chain early, leaving lower lists as they
     * were: empty on first load, or already cleared by the refresh listener.
     */
    public class AreaListResponse implements Response.Listener<AreaModel.Result> {

        private int wheelViewIndex;
        private int startWheelViewIndex;
        private boolean isFirst;

        public AreaListResponse(int wheelViewIndex, int startWheelViewIndex, boolean isFirst) {
            this.wheelViewIndex = wheelViewIndex;
            this.startWheelViewIndex = startWheelViewIndex;
            this.isFirst = isFirst;
        }

        @Override
        public void onResponse(AreaModel.Result response) {

            // After destroy it returns before touching views or the requesting flag.
            if (hasBeenDestroyed()) {
                return;
            }

            try {
                List<AreaModel> list = response.getDataBody().getJsonData();
                // A null list is treated as empty, so the lists are cleared and the chain stops at
                // this level.
                if (list == null) {
                    list = new ArrayList<AreaModel>();
                }
                if (wheelViewIndex == 0) {
                    mProvinceList.clear();
                    mProvinceList.addAll(list);
                    if (list == null || list.size() == 0) {
                        dismissLoading(TAG);
                        if (isFirst) {
                            showAreaPickerView();
                        } else {
                            mPrickerView.notifyData(startWheelViewIndex);
                        }
                    } else {
                        getAreaByParentId(list.get(0).getId(), 1, startWheelViewIndex, isFirst);
                    }
                } else if (wheelViewIndex == 1) {
                    mCityList.clear();
                    mCityList.addAll(list);
                    if (list == null || list.size() == 0) {
                        dismissLoading(TAG);
                        if (isFirst) {
                            showAreaPickerView();
                        } else {
                            mPrickerView.notifyData(startWheelViewIndex);
                        }
                    } else {
                        getAreaByParentId(list.get(0).getId(), 2, startWheelViewIndex, isFirst);
                    }
                } else if (wheelViewIndex == 2) {
                    mDistrictList.clear();
                    mDistrictList.addAll(list);
                    dismissLoading(TAG);
                    if (isFirst) {
                        showAreaPickerView();
                    } else {
                        mPrickerView.notifyData(startWheelViewIndex);
                    }
                }
            } catch (Exception e) {
                // A failure partway, for example a missing data body, ends loading and keeps
                // whatever levels were filled so far.
                dismissLoading(TAG);
                e.printStackTrace();
            }
            setIsRequesting(false);
        }
    }

    /**
     * Ends loading and stops the chain; the lists keep what earlier responses filled, and no
     * message is shown.
     */
    public class AreaListError implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            dismissLoading(TAG);

            if (hasBeenDestroyed()) {
                return;
            }
            setIsRequesting(false);
        }
    }

    /**
     * A flag of 1 means success: it notifies listeners through EventBus with mFrom and finishes
     * the screen. Any other flag shows the server message if it is non-empty, and the screen stays
     * open for another try.
     */
    public class AddResponse implements Response.Listener<BasicModel.Result> {

        @Override
        public void onResponse(BasicModel.Result response) {
            dismissLoading(TAG);

            if (hasBeenDestroyed()) {
                return;
            }

            try {
                if (response.getDataBody().getFlag() == 1) {
                    EventBus.getDefault().post(new EventBudCallback(mFrom, 1003, 100));
                    finish();
                } else {
                    String message = response.getDataBody().getMessage();
                    if (!StringUtil.isEmpty(message)) {
                        SimpleToast.showTipsShort(AddOrEditContractAddressActivity.this, message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setIsRequesting(false);
        }
    }

    /**
     * Only ends loading and clears the requesting flag; the user sees no error message.
     */
    public class AddError implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {

            dismissLoading(TAG);

            if (hasBeenDestroyed()) {
                return;
            }
            setIsRequesting(false);
        }
    }

    /**
     * Handles the result exactly as AddResponse does, for both the address edit and the
     * detail-edit requests.
     */
    public class EditResponse implements Response.Listener<BasicModel.Result> {

        @Override
        public void onResponse(BasicModel.Result response) {
            dismissLoading(TAG);

            if (hasBeenDestroyed()) {
                return;
            }

            try {
                if (response.getDataBody().getFlag() == 1) {
                    EventBus.getDefault().post(new EventBudCallback(mFrom, 1003, 100));
                    finish();
                } else {
                    String message = response.getDataBody().getMessage();
                    if (!StringUtil.isEmpty(message)) {
                        SimpleToast.showTipsShort(AddOrEditContractAddressActivity.this, message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setIsRequesting(false);
        }
    }

    /**
     * Only ends loading and clears the requesting flag; the user sees no error message.
     */
    public class EditError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {

            dismissLoading(TAG);

            if (hasBeenDestroyed()) {
                return;
            }
            setIsRequesting(false);
        }
    }

}
