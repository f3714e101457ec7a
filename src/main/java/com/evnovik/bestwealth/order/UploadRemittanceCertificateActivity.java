/*
 * Lets the user attach a remittance proof image, an amount and a date to an order and send them to
 * the server, either as a new proof or as an edit of an existing one, depending on the mode in the
 * launching intent. onCreate reads the extras and, in edit mode, fills the form from the passed
 * model and shows its stored image. The image comes from an action sheet that opens the gallery or
 * camera through FormImage, and onActivityResult scales the result into mPictureFile and sets
 * mPicturePath. Each change to the form runs checkUploadState to enable or disable the upload
 * button. Pressing that button shows a confirmation dialog whose negative callback calls
 * addCertificate or editCertificate, which post to the same endpoint and, on flag 1, broadcast an
 * EventBus event and finish.
 */
package com.evnovik.bestwealth.order;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.bigkoo.pickerview.TimePickerView;
import com.evnovik.bestwealth.inteface.ReponseListener;
import com.evnovik.bestwealth.model.EventBudCallback;
import com.evnovik.bestwealth.model.OrderProofModel;
import com.evnovik.bestwealth.model.UploadOrderProofModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.SimpleDialogFragment;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.util.ActionSheet;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.DensityUtil;
import com.evnovik.bestwealth.util.FormImage;
import com.evnovik.bestwealth.util.GsonUtil;
import com.evnovik.bestwealth.util.HttpHeaderUtil;
import com.evnovik.bestwealth.util.HttpUtilsHelper;
import com.evnovik.bestwealth.util.ImageLoader;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MetricsUtil;
import com.evnovik.bestwealth.util.PhotoUtil;
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.evnovik.bestwealth.util.StringUtil;
import com.evnovik.bestwealth.util.TimeUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;

/**
 * Acts as its own listener for clicks, amount text changes, action-sheet picks and
 * confirmation-dialog buttons, so all form state lives in the fields below and is shared across
 * those callbacks.
 */
public class UploadRemittanceCertificateActivity extends BaseActivity implements View.OnClickListener, TextWatcher, ActionSheet.OnchooseItemListener, SimpleDialogFragment.OnDialogClickListener {
    public static final String TAG = LogUtils.makeLogTag(UploadRemittanceCertificateActivity.class);

    /**
     * Modes passed through the intent; a missing extra falls back to 1, the add mode, while any
     * other value leaves the title unset and makes the confirmation dialog send nothing.
     */
    public static final int MODE_CERTIFICATE_ADD = 1;
    public static final int MODE_CERTIFICATE_EDIT = 2;
    private static final String INTENT_EXTRA_PARAM_MODE = "Mode";
    private static final String INTENT_EXTRA_PARAM_ORDER_ID = "Order_Id";
    private static final String INTENT_EXTRA_PARAM_ORDER_NO = "Order_No";
    private static final String INTENT_EXTRA_PARAM_PRODUCT_ID = "Product_Id";
    private static final String INTENT_EXTRA_PARAM_MODEL = "Model";
    private static final String INTENT_EXTRA_PARAM_FROM = "From";
    /**
     * Tag of the confirmation dialog shown before uploading; doNegativeClick compares against it
     * before sending anything.
     */
    public static final String TAG_SHOW_DIALOG_SELECT_ADDRESS = TAG + "$select_address";

    private int mMode;
    private String mOrderId;
    private String mOrderNo;
    private String mProductId;
    /**
     * Existing proof passed as a Parcelable; edit mode reads its amount, time, image URL and id
     * without a null check, so it must be supplied in that mode.
     */
    private OrderProofModel mModel;
    /**
     * Passed back unchanged as the first argument of the EventBudCallback posted after a
     * successful upload.
     */
    private int mFrom;

    private Dialog mChoosePictureDialog;
    private FormImage mFormImage;
    /**
     * Set only after a picture has been produced successfully and tested as the sign that a local
     * picture was chosen; the file actually sent is always mPictureFile.
     */
    private String mPicturePath;
    private File mPictureFile;
    private ImageLoader mImageLoader;
    private HttpUtilsHelper mHttpUtilsHelper;

    private View mPictureView;
    private ImageView mLocalPictureImageView;
    private ImageView mNetworkPictureImageView;
    private TextView mTimeTextView;
    private EditText mAmountEditText;
    private View mUploadTextView;
    /**
     * Date picker, created on the first tap of the time field and reused on later taps.
     */
    private TimePickerView mPrickerView;

    /**
     * Builds the launching intent; mode selects add or edit, and model is needed for edit, where
     * both onCreate and editCertificate dereference it.
     */
    public static Intent getCallingIntent(Context context, int mode, String orderId, String orderNo, String productId, OrderProofModel model, int from) {
        Intent intent = new Intent(context, UploadRemittanceCertificateActivity.class);
        intent.putExtra(INTENT_EXTRA_PARAM_MODE, mode);
        intent.putExtra(INTENT_EXTRA_PARAM_ORDER_ID, orderId);
        intent.putExtra(INTENT_EXTRA_PARAM_ORDER_NO, orderNo);
        intent.putExtra(INTENT_EXTRA_PARAM_PRODUCT_ID, productId);
        intent.putExtra(INTENT_EXTRA_PARAM_MODEL, model);
        intent.putExtra(INTENT_EXTRA_PARAM_FROM, from);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_remittance_certificate_activity);

        Intent intent = getIntent();
        mMode = intent.getIntExtra(INTENT_EXTRA_PARAM_MODE, 1);
        mOrderId = intent.getStringExtra(INTENT_EXTRA_PARAM_ORDER_ID);
        mOrderNo = intent.getStringExtra(INTENT_EXTRA_PARAM_ORDER_NO);
        mProductId = intent.getStringExtra(INTENT_EXTRA_PARAM_PRODUCT_ID);
        mModel = intent.getParcelableExtra(INTENT_EXTRA_PARAM_MODEL);
        mFrom = intent.getIntExtra(INTENT_EXTRA_PARAM_FROM, 0);
        
        TextView titleView = (TextView) findViewById(R.id.title_content);
        findViewById(R.id.back).setOnClickListener(this);

        mPictureView = findViewById(R.id.picture_View);
        mLocalPictureImageView = (ImageView) findViewById(R.id.localPicture_ImageView);
        mNetworkPictureImageView = (ImageView) findViewById(R.id.networkPicture_ImageView);
        // The image area is the screen width minus 18dp on each side, with height in the ratio
        // 428:690; on a 1080px screen at density 3 this gives 1080 - 108 = 972 wide and 972 * 428
        // / 690 = 602 high after integer division.
        int width = MetricsUtil.getDisplayWidth(this) - (DensityUtil.dip2px(this, 18) * 2);
        mPictureView.getLayoutParams().height = (width * 428) / 690;
        findViewById(R.id.choose_View).setOnClickListener(this);

        mAmountEditText = (EditText) findViewById(R.id.amount_EditText);
        mTimeTextView = (TextView) findViewById(R.id.time_TextView);
        mUploadTextView = findViewById(R.id.upload_TextView);
        mAmountEditText.addTextChangedListener(this);
        mTimeTextView.setOnClickListener(this);
        mUploadTextView.setOnClickListener(this);

        mFormImage = new FormImage(this);
        mImageLoader = new ImageLoader(this, R.drawable.ic_dafault_picture_big);
        mHttpUtilsHelper = new HttpUtilsHelper(this);

        if (mMode == MODE_CERTIFICATE_ADD) {
            titleView.setText(R.string.upload_remittance_certificate);
        } else if (mMode == MODE_CERTIFICATE_EDIT) {
            titleView.setText(R.string.edit_remittance_certificate);

            // Setting the amount text already fires afterTextChanged while the time field is still
            // empty, so checkUploadState may disable the button here. A stored image value that is
            // not a full URL is prefixed with the resource address from preferences.
            mAmountEditText.setText(mModel.getProofAmount());
            mTimeTextView.setText(mModel.getProofTime());
            mNetworkPictureImageView.setVisibility(View.VISIBLE);
            ImageLoader imageLoader = new ImageLoader(this);
            String address = PreferencesUtils.getResUrl(this);
            if (StringUtil.isUrl(mModel.getProofFileUrl())) {
                imageLoader.loadImage(mModel.getProofFileUrl(), mNetworkPictureImageView);
            } else {
                imageLoader.loadImage(address + mModel.getProofFileUrl(), mNetworkPictureImageView);
            }
            // Re-enabled explicitly after the fields are filled, since in edit mode the picture is
            // optional and the earlier check may have run too soon.
            mUploadTextView.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.sendScreenView("https://www.company.example/other");
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.choose_View:
                mChoosePictureDialog = ActionSheet.ChoosePicture(this, this);
                break;
            case R.id.time_TextView:
                // Focus moves to a separate edit field and the soft keyboard is hidden, so the
                // amount field is no longer being edited when the picker appears.
                findViewById(R.id.timeFocus_EditText).requestFocus();
                hideSoftInput(v);
                // initTimeView builds, configures and shows the picker on the first tap; later
                // taps only show it again, without resetting it to today's date.
                if (mPrickerView == null) {
                    initTimeView();
                } else {
                    mPrickerView.show();
                }
                break;
            case R.id.upload_TextView:
                // Ignored while a request is in flight, so a second tap cannot send the proof
                // twice.
                if (isRequesting()) {
                    return;
                }
                // The click only opens the confirmation; the request itself starts from
                // doNegativeClick for this tag.
                showDialog(TAG_SHOW_DIALOG_SELECT_ADDRESS, "    " + getString(R.string.tip_upload_remittance) + "    ", getString(R.string.cancel), getString(R.string.ok), null);
                break;
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back first closes an open date picker and leaves the screen only when no picker is
        // showing.
        if (mPrickerView != null && mPrickerView.isShowing()) {
            mPrickerView.dismiss();
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Only the final amount text matters for the button state, so the other two watcher methods
     * stay empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        checkUploadState();
    }

    /**
     * 选择时间
     */
    public void initTimeView() {
        // Guarded so a repeated call reuses the picker; each call resets the wheel to the current
        // date and replaces the select listener.
        if (mPrickerView == null) {
            mPrickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        }
        mPrickerView.setTime(new Date());
        mPrickerView.setCyclic(false);
        mPrickerView.setCancelable(true);
        mPrickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The date is formatted by TimeUtil.date2NYR into the time field, and that text is
                // what both upload methods send as proofTime.
                mTimeTextView.setText(TimeUtil.date2NYR(date));
                checkUploadState();
            }
        });
        mPrickerView.show();
    }
    
    /**
     * 检测上传状态
     */
    public void checkUploadState() {
        // The picture is required only in add mode; when editing, the stored image stays if none
        // is picked. Picture, amount and time are checked in that order, the first failure
        // disables the button, and the amount is never parsed, so any non-blank text passes.
        if (mMode == MODE_CERTIFICATE_ADD && (StringUtil.isEmpty(mPicturePath) || mPictureFile == null || !mPictureFile.exists())) {
            mUploadTextView.setEnabled(false);
            return;
        }

        String amount = mAmountEditText.getText().toString().trim();
        if (StringUtil.isEmpty(amount)) {
            mUploadTextView.setEnabled(false);
            return;
        }
        
        String time = mTimeTextView.getText().toString().trim();
        if (StringUtil.isEmpty(time)) {
            mUploadTextView.setEnabled(false);
            return;
        }

        mUploadTextView.setEnabled(true);
    }

    @Override
    public void onClickItem(int item) {
        // Item indexes from the ActionSheet: 0 only closes the sheet, 1 opens the gallery and 2
        // the camera, and other values are ignored.
        switch (item) {
            case 0:
                if (mChoosePictureDialog != null && mChoosePictureDialog.isShowing()) {
                    mChoosePictureDialog.dismiss();
                }
                break;
            case 1:
                onSelectPictureItem();
                break;
            case 2:
                onSelectTakePhotoItem();
                break;
        }
    }

    /**
     * 选择本地图片
     */
    public void onSelectPictureItem() {
        // When getFilePathDirectory returns an empty string, the gallery does not open on any API
        // level.
        final String path = getFilePathDirectory();
        // From API 23 the storage read permission is asked at runtime with request code 5000. Denial
        // does nothing, and the picker opens only when it is granted.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermission(5000, Manifest.permission.READ_EXTERNAL_STORAGE,
                    new Runnable() {
                        @Override
                        public void run() {
                            if (!"".equals(path)) {
                                mFormImage.selectPhotosFromMobile(path);
                            }
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
        } else {
            if (!"".equals(path)) {
                mFormImage.selectPhotosFromMobile(path);
            }
        }
    }

    /**
     * 拍照
     */
    public void onSelectTakePhotoItem() {
        // Same flow as onSelectPictureItem, but it asks for the camera permission, again with
        // request code 5000, and starts the camera; a denial does nothing.
        final String path = getFilePathDirectory();
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermission(5000, Manifest.permission.CAMERA,
                    new Runnable() {
                        @Override
                        public void run() {
                            if (!"".equals(path)) {
                                mFormImage.takePhotos(path);
                            }
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
        } else {
            if (!"".equals(path)) {
                mFormImage.takePhotos(path);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every result without looking at resultCode; other request codes leave
        // mPictureFile as it was, and checkUploadState runs in all cases after the try.
        try {
            // 20: picture picked from the gallery, 30: photo taken with the camera
            if (requestCode == FormImage.REQUEST_CODE_PICK) {
                // The gallery result is read from the returned Uri and scaled by PhotoUtil into a
                // file; the camera result is the file at FormImage's path, replaced by the scaled
                // file PhotoUtil returns.
                mPictureFile = PhotoUtil.scaleImage(this, data.getData());
            } else if (requestCode == FormImage.REQUEST_CODE_CAMERA) {
                mPictureFile = new File(mFormImage.getPath());
                mPictureFile = PhotoUtil.scaleImage(mPictureFile);
            }
            if (mPictureFile == null || !mPictureFile.exists()) {
                SimpleToast.showTipsShort(this, getString(R.string.select_picture_error));
            } else {
                // The local preview replaces the network image shown in edit mode, and
                // mPicturePath is taken from FormImage's path for both sources.
                mPicturePath = mFormImage.getPath();
                mNetworkPictureImageView.setVisibility(View.GONE);
                mLocalPictureImageView.setVisibility(View.VISIBLE);
                mImageLoader.loadImage(this, mPictureFile, mLocalPictureImageView);
            }
        } catch (Exception e) {
            // Any exception while reading or scaling shows a short toast, and the button state is
            // still rechecked below.
            SimpleToast.showTipsShort(this, "没找到相关图片");
            e.printStackTrace();
        }
        checkUploadState();
    }

    /**
     * 添加转款凭证
     */
    public void addCertificate() {
        // Inputs are checked again before sending, so a file removed since it was selected is
        // caught; a missing path returns silently, while the other failures show a toast.
        if (StringUtil.isEmpty(mPicturePath)) {
            return;
        }
        if (mPictureFile == null || !mPictureFile.exists()) {
            SimpleToast.showTipsShort(this, getString(R.string.select_picture_error));
            return;
        }

        String amount = mAmountEditText.getText().toString().trim();
        if (StringUtil.isEmpty(amount)) {
            SimpleToast.showTipsShort(this, getString(R.string.tip_input_remittance_amount));
            return;
        }
        String time = mTimeTextView.getText().toString().trim();
        if (StringUtil.isEmpty(time)) {
            SimpleToast.showTipsShort(this, getString(R.string.tip_input_remittance_time));
            return;
        }

        // The requesting flag is raised before sending and cleared in both callbacks, and the
        // isRequesting check in onClick relies on it; if the activity is destroyed first, the
        // callbacks return early and leave it set.
        setIsRequesting(true);
        RequestParams params = new RequestParams();
        // Multipart body: order number, member id from getUserId_2, product id, amount, the date
        // text exactly as shown, and the scaled image file under proofFiles.
        params.addBodyParameter("orderNumber", mOrderNo);
        params.addBodyParameter("memberID", getUserId_2());
        params.addBodyParameter("productID", mProductId);
        params.addBodyParameter("proofAmount", amount);
        params.addBodyParameter("proofTime", time);
        params.addBodyParameter("proofFiles", mPictureFile);

        String url = getResources().getString(R.string.website_host_name) + "/order/uploadProofs";
        // Sent to the resource host name plus /order/uploadProofs, with headers built from the
        // same params.
        mHttpUtilsHelper.updateFile(HttpHeaderUtil.getHeaders(params), url, true, new ReponseListener() {
            @Override
            public void onSuccessResponse(String responseInfo) {
                // Callbacks arriving after the screen is destroyed are dropped, so no toast or
                // finish runs on it.
                if (hasBeenDestroyed()) {
                    return;
                }
                try {
                    UploadOrderProofModel.Result result = GsonUtil.fromJson(responseInfo, UploadOrderProofModel.Result.class);
                    // A flag of 1 means success: a success event carrying mFrom and the order id
                    // is posted on the default EventBus and the screen closes. Any other flag
                    // shows the server message along with upload_failed, and a parse error or
                    // missing body lands in the catch and shows upload_failed.
                    if (result.getDataBody().getFlag() == 1) {
                        SimpleToast.showTipsShort(UploadRemittanceCertificateActivity.this, getString(R.string.upload_succeed));
                        EventBudCallback callback = new EventBudCallback(mFrom, EventBudCallback.ACTION_EDD_EDIT_CERTIFICATE, EventBudCallback.RESULT_SUCCEED);
                        callback.setData(mOrderId);
                        EventBus.getDefault().post(callback);
                        finish();
                    } else {
                        showMessage(UploadRemittanceCertificateActivity.this, result.getDataBody().getMessage(), R.string.upload_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SimpleToast.showTipsShort(UploadRemittanceCertificateActivity.this, getString(R.string.upload_failed));
                }
                setIsRequesting(false);
            }

            @Override
            public void onFailResponse(HttpException error, String msg) {
                if (hasBeenDestroyed()) {
                    return;
                }
                // A network failure shows the message from the HTTP layer and clears the flag, so
                // the user can try again.
                SimpleToast.showTipsShort(UploadRemittanceCertificateActivity.this, msg);
                setIsRequesting(false);
            }
        });
    }

    /**
     * 编辑转款凭证
     */
    private void editCertificate() {
        // Differs from addCertificate in three ways: a missing amount or time returns without a
        // toast, the model's proof id is sent as id, and an image is attached only when one was
        // picked and still exists; otherwise no file is sent.
        String amount = mAmountEditText.getText().toString().trim();
        if (StringUtil.isEmpty(amount)) {
            return;
        }
        String time = mTimeTextView.getText().toString().trim();
        if (StringUtil.isEmpty(time)) {
            return;
        }

        setIsRequesting(true);
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderNumber", mOrderNo);
        params.addBodyParameter("memberID", getUserId_2());
        params.addBodyParameter("productID", mProductId);
        params.addBodyParameter("proofAmount", amount);
        params.addBodyParameter("proofTime", time);
        params.addBodyParameter("id", mModel.getId());
        if (!StringUtil.isEmpty(mPicturePath)) {
            if (mPictureFile != null && mPictureFile.exists()) {
                params.addBodyParameter("proofFiles", mPictureFile);
            }
        }

        String url = getResources().getString(R.string.website_host_name) + "/order/uploadProofs";
        // Same endpoint, response handling and success event as addCertificate, including the same
        // action constant.
        mHttpUtilsHelper.updateFile(HttpHeaderUtil.getHeaders(params), url, true, new ReponseListener() {
            @Override
            public void onSuccessResponse(String responseInfo) {
                if (hasBeenDestroyed()) {
                    return;
                }
                try {
                    UploadOrderProofModel.Result result = GsonUtil.fromJson(responseInfo, UploadOrderProofModel.Result.class);
                    if (result.getDataBody().getFlag() == 1) {
                        SimpleToast.showTipsShort(UploadRemittanceCertificateActivity.this, getString(R.string.upload_succeed));
                        EventBudCallback callback = new EventBudCallback(mFrom, EventBudCallback.ACTION_EDD_EDIT_CERTIFICATE, EventBudCallback.RESULT_SUCCEED);
                        callback.setData(mOrderId);
                        EventBus.getDefault().post(callback);
                        finish();
                    } else {
                        showMessage(UploadRemittanceCertificateActivity.this, result.getDataBody().getMessage(), R.string.upload_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SimpleToast.showTipsShort(UploadRemittanceCertificateActivity.this, getString(R.string.upload_failed));
                }
                setIsRequesting(false);
            }

            @Override
            public void onFailResponse(HttpException error, String msg) {
                if (hasBeenDestroyed()) {
                    return;
                }
                SimpleToast.showTipsShort(UploadRemittanceCertificateActivity.this, msg);
                setIsRequesting(false);
            }
        });
    }

    @Override
    public void doNegativeClick(String tag, String extra) {
        // Only this dialog's tag triggers a request, and the mode picks add or edit;
        // doPositiveClick does nothing, so the other button sends nothing.
        if (TAG_SHOW_DIALOG_SELECT_ADDRESS.equals(tag)) {
            if (mMode == MODE_CERTIFICATE_ADD) {
                addCertificate();
            } else if (mMode == MODE_CERTIFICATE_EDIT) {
                editCertificate();
            }
        }
    }

    @Override
    public void doPositiveClick(String tag, String extra) {

    }
}
