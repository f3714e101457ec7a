/*
 * Runs the real-name check screen: the user types a name and an 18-character ID number, picks
 * photos of both sides of the ID card and submits them. Each photo is chosen through an action
 * sheet, previewed in onActivityResult and uploaded at once. The image path the server returns is
 * kept in firstPath or secondPath and sent later with the name and ID by setRequestToServer.
 * isFirstPage is set when a card slot is tapped and decides which slot a picked photo and its
 * upload reply belong to. With isSelf false the screen first loads existing auth info and, if a
 * name is stored, shows the masked details read-only. With isSelf true the back arrow is hidden
 * and the back key blocked until the check succeeds, after which mainIntent is opened.
 */
package com.evnovik.bestwealth.mine;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.inteface.ReponseListener;
import com.evnovik.bestwealth.model.CertificationModel;
import com.evnovik.bestwealth.model.CertificationRequestModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.SimpleDialogFragment;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.ui.widget.TitleView;
import com.evnovik.bestwealth.util.ActionSheet;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.BitmapUtil;
import com.evnovik.bestwealth.util.CharacterParser;
import com.evnovik.bestwealth.util.FormImage;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.GsonUtil;
import com.evnovik.bestwealth.util.HttpHeaderUtil;
import com.evnovik.bestwealth.util.HttpUtilsHelper;
import com.evnovik.bestwealth.util.ImageLoader;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.evnovik.bestwealth.util.SettingUtil;
import com.evnovik.bestwealth.util.StringUtil;
import com.evnovik.bestwealth.util.SystemUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;

/**
 * Listens for the submit reply and its error, view clicks, the picture action sheet and the
 * hot-line dialog buttons, so all of them land in this one activity.
 */
public class CertificationActivity extends BaseActivity implements Response.Listener<CertificationRequestModel>, Response.ErrorListener, View.OnClickListener,
        ActionSheet.OnchooseItemListener, SimpleDialogFragment.OnDialogClickListener {
    public static final String TAG = LogUtils.makeLogTag(CertificationActivity.class);
    /**
     * Tag for the hot-line dialog, built on TAG and passed to showDialog in onClick.
     */
    public static final String TAG_SHOW_DIALOG_HOT_LINE = TAG + "$hot_line";

    private EditText mName;
    private EditText mPersonId;
    private ImageView mIDFirstPage, mIDSecondPage, mStatus;
    private TextView mNextBtn, mTipView;
    private LinearLayout mFacePlaceholder, mBackPlaceholder;
    private HttpUtilsHelper mHttpUtilsHelper;

    /**
     * True when the front slot was tapped last and false for the back; it is read again when an
     * upload reply arrives to pick which path field gets the server image path.
     */
    private boolean isFirstPage;
    private FormImage formImage;
    /**
     * firstPath and secondPath hold server-side image paths from uploads that returned flag 1 and
     * stay empty until then; path holds the local directory handed to the picker or camera.
     */
    private String firstPath = "", secondPath = "", path;
    /**
     * isBtnEnable1 tracks a non-empty name and isBtnEnable an ID of exactly 18 characters; the
     * next button is enabled only while both are true.
     */
    private boolean isBtnEnable1 = false;
    private boolean isBtnEnable = false;
    private ImageLoader imageLoader;
    /**
     * The picture action sheet now shown, kept so a new tap or the cancel item can dismiss it.
     */
    private Dialog dialog = null;
    /**
     * isSelf comes from the intent extra; mainIntent is the intent opened after a successful check
     * when isSelf is true.
     */
    private boolean isSelf;
    private Intent mainIntent;
    //获取外部导入的参数 给与页面初始化
    //是否是完善资料
    protected static final String INTENT_EXTRA_PARAM_IS_SELF = "Is_Self";
    protected static final String INTENT_EXTRA_PARAM_MAIN_INTENT = "Main_Intent";//返回首页的跳转intent

    /**
     * Builds the start intent for this screen; with isSelf true the screen cannot be left with
     * back until the check succeeds, and mainIntent is then used to open the main screen.
     */
    public static Intent getCallingIntent(Context context, boolean isSelf, Intent mainIntent) {
        Intent intent = new Intent(context, CertificationActivity.class);
        intent.putExtra(INTENT_EXTRA_PARAM_IS_SELF, isSelf);
        intent.putExtra(INTENT_EXTRA_PARAM_MAIN_INTENT, mainIntent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.certification_layout);
        Intent intent = getIntent();
        // Without an intent both fields keep their defaults: isSelf false and mainIntent null.
        if (intent != null) {
            isSelf = intent.getBooleanExtra(INTENT_EXTRA_PARAM_IS_SELF, false);
            mainIntent = intent.getParcelableExtra(INTENT_EXTRA_PARAM_MAIN_INTENT);
        }
        // initView reads isSelf, so the extras must be read before it runs.
        initView();
    }

    private void initView() {
        formImage = new FormImage(this);
        imageLoader = new ImageLoader(this);
        mHttpUtilsHelper = new HttpUtilsHelper(this);
        TitleView mTitleView = (TitleView) findViewById(R.id.titleView);
        mName = (EditText) findViewById(R.id.inputName);
        mPersonId = (EditText) findViewById(R.id.inputPersonId);
        mNextBtn = (TextView) findViewById(R.id.next_btn);
        mFacePlaceholder = (LinearLayout) findViewById(R.id.front_layout1);
        mBackPlaceholder = (LinearLayout) findViewById(R.id.front_layout2);
        mStatus = (ImageView) findViewById(R.id.certification_status);
        mNextBtn.setOnClickListener(this);
        mIDFirstPage = (ImageView) findViewById(R.id.id_first_page);
        mIDSecondPage = (ImageView) findViewById(R.id.id_second_page);
        findViewById(R.id.first_page1).setOnClickListener(this);
        findViewById(R.id.first_page2).setOnClickListener(this);
        findViewById(R.id.call_us).setOnClickListener(this);
        // The title back arrow hides the keyboard before closing; in isSelf mode it is made
        // invisible further down.
        mTitleView.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(v);
                CertificationActivity.this.finish();
            }
        });

        setListener();

        setTitleview(mTitleView, R.drawable.ic_back_white_bg, getResources().getString(R.string.certification),
                getResources().getColor(R.color.app_body_text_8), Color.WHITE);
        mTipView = (TextView) findViewById(R.id.tip_TextView);
        mTipView.setVisibility(View.GONE);
        // Only the non-isSelf path loads existing auth info from the server; the isSelf path only
        // shows the prompt text for unverified users.
        if (!isSelf) {
            getRequestInfo();
            mTitleView.getBack().setVisibility(View.VISIBLE);
        } else {
            mTitleView.getBack().setVisibility(View.INVISIBLE);
            showTipView();
        }

    }

    private void setListener() {
        mName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    isBtnEnable1 = true;
                } else {
                    isBtnEnable1 = false;
                }
                // Both watchers test the same condition, so the button follows whichever field
                // changed last; a 2-character name with a 17-character ID leaves it disabled, and
                // typing the 18th ID character enables it.
                if (isBtnEnable && isBtnEnable1) {
                    mNextBtn.setEnabled(true);
                } else {
                    mNextBtn.setEnabled(false);
                }
            }
        });

        mPersonId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked here, not the characters; any 18-character entry sets
                // isBtnEnable.
                if (s.length() == 18) {
                    isBtnEnable = true;
                } else {
                    isBtnEnable = false;
                }

                if (isBtnEnable && isBtnEnable1) {
                    mNextBtn.setEnabled(true);
                } else {
                    mNextBtn.setEnabled(false);
                }
            }
        });
    }

    /**
     * do request 实名认证申请状态
     */
    private void getRequestInfo() {
        // Posts memberID to /get_auth_info and passes the parsed reply to setView; on error only
        // the loading dialog is closed and the form is left as it is.
        showLoadingDialog(R.string.loading);
        //获取用户唯一标识
        String[] keys = new String[]{"memberID"};
        String[] values = new String[]{getUserId_2()};
        MyProjectApi.PostEntity request = myProjectApi.getPostEntity("/get_auth_info", keys, values, true);
        GsonRequest<CertificationModel> mGsonRequest = new GsonRequest<CertificationModel>(request, CertificationModel.class,
                new Response.Listener<CertificationModel>() {
                    @Override
                    public void onResponse(CertificationModel response) {
                        dismissLoadingDialog();
                        setView(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
            }
        });
        myProjectApi.addToRequestQueue(mGsonRequest, TAG);
    }

    private void setRequestToServer() {
        // The name goes through StringUtil.getEncode before sending; a null result or an empty ID
        // ends the submit without any message.
        String mNameString = StringUtil.getEncode(mName.getText().toString());
        String mPersonIdString = mPersonId.getText().toString();
        if (mNameString == null || "".equals(mPersonIdString)) {
            return;
        }
        showLoadingDialog(R.string.confirming);
        // 认证申请
        String[] keys = new String[]{"memberID", "idName", "idCard", "IdCardFace", "IdCardBack"};
        // firstPath and secondPath are whatever the uploads returned, still empty strings for a
        // side that was never uploaded.
        String[] values = new String[]{getUserId_2(), mNameString, mPersonIdString, firstPath, secondPath};
        MyProjectApi.PostEntity postEntity = myProjectApi.getPostEntity("/save_auth_info", keys, values, false);
        // 30 * 1000 is a 30-second timeout in milliseconds; the activity itself gets the reply in
        // onResponse and failures in onErrorResponse.
        GsonRequest<CertificationRequestModel> mGsonRequest = new GsonRequest<CertificationRequestModel>(postEntity, CertificationRequestModel.class, 30 * 1000, this, this);
        myProjectApi.addToRequestQueue(mGsonRequest, TAG);
    }


    @Override
    public void onResponse(CertificationRequestModel response) {
        dismissLoadingDialog();
        // A null reply only closes the loading dialog. Flag 1 means the check was accepted and
        // moves the screen to its verified state; any other flag shows the server's message.
        if (response != null) {
            try {
                if (response.getFlag() == 1) {
                    setSuccessResultForView();
                } else {
                    SimpleToast.showToastShort(CertificationActivity.this, response.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any request failure shows a fixed server-error toast and closes the loading dialog.
        SimpleToast.showToastShort(this, "服务器异常！");
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_page1:
                if (!isCertification) {//判断是不是实名认证中
                    isFirstPage = true;
                    // A sheet still showing is closed first so dialog always refers to the newest
                    // one, which the cancel item in onClickItem dismisses.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = ActionSheet.ChoosePicture(this, this);
                }
                break;
            case R.id.first_page2:
                if (!isCertification) {//判断是不是实名认证中
                    isFirstPage = false;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = ActionSheet.ChoosePicture(this, this);
                }
                break;
            case R.id.next_btn:
                // checkNameAndId shows its own toast when it refuses, so a false result needs
                // nothing more here.
                if (checkNameAndId()) {
                    hideSoftInput(v);
                    setRequestToServer();
                }
                break;
            case R.id.call_us://拨打热线电话
                // The hot-line number is formatted into the dialog text and also passed as the
                // extra value that comes back to the dialog callbacks as phoneNum.
                String hotLine = SettingUtil.getHotLine(this);
                showDialog(TAG_SHOW_DIALOG_HOT_LINE, getString(R.string.hot_line_tip, hotLine), getString(R.string.cancel), getString(R.string.call), hotLine);
                break;
            default:
                break;
        }
    }

    //认证申请状态查询回调
    private void setView(CertificationModel mCertificationModel) {
        try {
            if (getUserEntity() == null) {// 非法
                return;
            }
            String storedName = getUserEntity().getName();//用户姓名
            // A stored name means the user is already verified: the fields get prefixed, masked
            // values, both card images load, the status mark shows and editing and submitting are
            // turned off. Without one only the prompt is shown.
            if (!StringUtil.isEmpty(storedName)) {
                // The filter is replaced before setText so the prefixed text fits: the 3-character
                // prefix leaves 15 of the 18 characters for the name.
                mName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                mName.setText("姓名:" + storedName);
                String mIdNumber = getUserEntity().getiDCard();
                // The masked ID is shown only for a stored number of exactly 18 characters; the
                // limit of 23 is the 5-character prefix plus those 18.
                if (mIdNumber != null && !"".equals(mIdNumber) && mIdNumber.length() == 18) {
                    mPersonId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});
                    mPersonId.setText("身份证号:" + CharacterParser.getHideIdCard(mIdNumber));
                }
                // Image paths in the reply are joined to the resource base URL from preferences;
                // an empty path leaves that side's placeholder visible.
                String mUrl = PreferencesUtils.getResUrl(this);
                if (mCertificationModel.getJsonData() != null) {
                    String idCardFacePath = mCertificationModel.getJsonData().getIdCardFace();
                    if (!StringUtil.isEmpty(idCardFacePath)) {
                        mFacePlaceholder.setVisibility(View.GONE);
                        imageLoader.loadImage(mUrl + idCardFacePath, mIDFirstPage);
                    }
                    String idCardBackPath = mCertificationModel.getJsonData().getIdCardBack();
                    if (!StringUtil.isEmpty(idCardBackPath)) {
                        mBackPlaceholder.setVisibility(View.GONE);
                        imageLoader.loadImage(mUrl + idCardBackPath, mIDSecondPage);
                    }
                }
                mStatus.setVisibility(View.VISIBLE);
                mNextBtn.setVisibility(View.GONE);
                mName.setEnabled(false);
                mPersonId.setEnabled(false);
                mTipView.setVisibility(View.GONE);
            } else {
                showTipView();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * 未实名认证时显示认证提示
     */
    public void showTipView() {
        // The prompt shows only for real-name status "0" and only when non-empty text is stored
        // under IdentifyAuthPrompt.
        if ("0".equals(getUserEntity().getRealNameStatus())) {// 未实名认证
            String IdentifyAuthPrompt = PreferencesUtils.getString(CertificationActivity.this, "IdentifyAuthPrompt");
            if (!StringUtil.isEmpty(IdentifyAuthPrompt)) {
                mTipView.setVisibility(View.VISIBLE);
                mTipView.setText(IdentifyAuthPrompt);
            }
        }
    }

    /**
     * 实名认证成功后更新认证结果
     */
    private void setSuccessResultForView() {
        // isCertification is set here and is not cleared again in this activity, so onClick
        // ignores later taps on the card slots.
        isCertification = true;
        try {
            // The user entity is updated from the plain field text before the fields get their
            // prefixes, so it stores the plain name and ID along with status "1".
            getUserEntity().setiDCard(mPersonId.getText().toString());
            getUserEntity().setName(mName.getText().toString());
            getUserEntity().setRealNameStatus("1");
            mName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            mName.setText("姓名:" + mName.getText().toString());
            mPersonId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});
            // The ID text is read before setText replaces it, so getHideIdCard masks the plain
            // number and not prefixed text.
            mPersonId.setText("身份证号:" + CharacterParser.getHideIdCard(mPersonId.getText().toString()));
            mTipView.setVisibility(View.GONE);
            // In isSelf mode the main screen is opened with mainIntent before this screen closes;
            // otherwise the screen just closes.
            if (isSelf) {
                mNavigator.navigateMainActivityByIntent(CertificationActivity.this, mainIntent);
                finish();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing happens when formImage.finalShowPic returns null for this result.
        if (formImage.finalShowPic(requestCode, data) != null) {
            String picturePath = formImage.getPath();
            // The preview is decoded at 0.46 by 0.3 of the display width; on a 1080-pixel-wide
            // display that is 496 by 324. The file at picturePath, not this bitmap, is what gets
            // uploaded.
            Bitmap bitmap = BitmapUtil.resizeImageFile(picturePath, (int) (mDisplayWidth * 0.46), (int) (mDisplayWidth * 0.3));
            if (bitmap != null) {
                if (isFirstPage) {
                    mIDFirstPage.setImageBitmap(bitmap);
                    mFacePlaceholder.setVisibility(View.GONE);
                } else {
                    mIDSecondPage.setImageBitmap(bitmap);
                    mBackPlaceholder.setVisibility(View.GONE);
                }
                // The upload runs only when the preview decoded, and isFirstPage labels which side
                // it is.
                uploadPictureRequest(picturePath);
            }
        }
    }

    private boolean checkNameAndId() {
        String name = mName.getText().toString();
        String personId = mPersonId.getText().toString();
        // A name needs at least 2 characters and must pass CharacterParser.isChinese; each failure
        // shows its own tip and returns false.
        if ("".equals(name) || name.length() < 2) {
            SimpleToast.showToastShort(this, getResources().getString(R.string.certification_tips1));
            return false;
        } else {
            if (!CharacterParser.isChinese(name)) {
                SimpleToast.showToastShort(this, getResources().getString(R.string.certification_tips2));
                return false;
            }
            return !(!checkId(personId) && (firstPath.length() <= 0 && secondPath.length() <= 0));
        }
    }

    private File getBitmapFile(String path) {
        String directory = getFilePathDirectory();
        if (!"".equals(directory)) {
            return BitmapUtil.getBitmap(path, directory);
        }
        SimpleToast.showToastShort(this, "请打开存储访问权限！");
        return null;
    }

    private boolean checkId(String personId) {
        // An ID passes only at exactly 18 characters; null, 17 or 19 characters all show the third
        // tip and return false.
        if (personId == null || personId.length() != 18) {
            SimpleToast.showToastShort(this, getResources().getString(R.string.certification_tips3));
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a screen view on each resume, including returns from the picker or camera.
        AnalyticsHelper.sendScreenView("https://www.company.example/other");
    }

    @Override
    public void onClickItem(int id) {
        switch (id) {
            // Item 0 is cancel, 1 picks from the gallery and 2 takes a photo. The gallery first
            // asks for the storage read permission and the camera for the camera permission, both
            // with request code 5000.
            case 0://点击取消
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case 1:
                requestPermission(5000, Manifest.permission.READ_EXTERNAL_STORAGE, new Runnable() {
                    @Override
                    public void run() {
                        // An empty directory from getFilePathDirectory means there is nowhere to
                        // store the image, so the picker is not opened; the refusal callback does
                        // nothing.
                        path = getFilePathDirectory();
                        if (!"".equals(path)) {
                            formImage.selectPhotosFromMobile(path);
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                break;
            case 2:
                requestPermission(5000, Manifest.permission.CAMERA, new Runnable() {
                    @Override
                    public void run() {
                        // Same rule for the camera: nothing is launched without a directory.
                        path = getFilePathDirectory();
                        if (!"".equals(path)) {
                            formImage.takePhotos(path);
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            default:
                break;
        }
    }

    private void uploadPictureRequest(String path) {
        // Type "1" marks the front of the card and "2" the back.
        String type = "1";
        if (isFirstPage) {
            type = "1";
        } else {
            type = "2";
        }
        showLoadingDialog(R.string.uploading);
        File bitmapFile = new File(path);
        RequestParams params = new RequestParams();
        params.addBodyParameter("memberID", getUserId_2());
        params.addBodyParameter("type", type);
        // A missing file is sent as an empty cardFile value, so the field is still present in the
        // request.
        if (bitmapFile.exists()) {
            params.addBodyParameter("cardFile", bitmapFile);
        } else {
            params.addBodyParameter("cardFile", "");
        }
        final String uploadURL = host_url + "/upload_card_image";
        mHttpUtilsHelper.updateFile(HttpHeaderUtil.getHeaders(params), uploadURL, false, new ReponseListener() {
            @Override
            public void onSuccessResponse(String result) {
                dismissLoadingDialog();
                // A null or empty body, or a null parsed model, only closes the loading dialog and
                // shows no message.
                if (result != null && !"".equals(result)) {
                    CertificationRequestModel mCertificationRequestModel = GsonUtil.fromJson(result,
                            CertificationRequestModel.class);
                    if (mCertificationRequestModel != null) {
                        String message = "";
                        // On flag 1 the returned image path is stored for the side isFirstPage
                        // names when the reply arrives, ready for setRequestToServer; any other
                        // flag shows the server's message.
                        if (mCertificationRequestModel.getFlag() == 1) {
                            message = "图片上传成功";
                            if (isFirstPage) {
                                firstPath = mCertificationRequestModel.getImgPath();
                            } else {
                                secondPath = mCertificationRequestModel.getImgPath();
                            }
                        } else {
                            message = mCertificationRequestModel.getMessage();
                        }
                        SimpleToast.showToastShort(CertificationActivity.this, message);
                    }
                }
            }

            @Override
            public void onFailResponse(HttpException error, String msg) {
                dismissLoadingDialog();
                SimpleToast.showTipsShort(CertificationActivity.this, msg);
            }
        });
    }

    @Override
    public void doPositiveClick(String tag, String phoneNum) {

    }

    @Override
    public void doNegativeClick(String tag, String phoneNum) {
        // Dials the number that was passed to showDialog for the hot line.
        SystemUtil.call(this, phoneNum);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In isSelf mode with real-name status "0" the back key is consumed and does nothing, in
        // line with the hidden title back arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK && isSelf && "0".equals(getUserEntity().getRealNameStatus())) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
