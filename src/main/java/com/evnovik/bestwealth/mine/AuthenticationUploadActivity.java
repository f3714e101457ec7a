/*
 * Lets the user upload a photo of a business card or an AFP/CFP certificate for professional
 * identity checking, and shows the current review state. The "status" extra sets the title, tips
 * and button state through setViewText and setupView. Picking a picture goes through an
 * ActionSheet choice, a permission request and FormImage. The result comes back in
 * onActivityResult, which resizes the preview and copies the image to a file. The commit button
 * then posts that file with the member id and type to the upload endpoint. A SUCCESS reply
 * switches the screen to the under-review state.
 */
package com.evnovik.bestwealth.mine;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.inteface.ReponseListener;
import com.evnovik.bestwealth.main.MainActivity;
import com.evnovik.bestwealth.model.CertificationRequestModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.ui.widget.TitleView;
import com.evnovik.bestwealth.util.ActionSheet;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.BitmapUtil;
import com.evnovik.bestwealth.util.FileTypeUtil;
import com.evnovik.bestwealth.util.FormImage;
import com.evnovik.bestwealth.util.GsonUtil;
import com.evnovik.bestwealth.util.HttpHeaderUtil;
import com.evnovik.bestwealth.util.HttpUtilsHelper;
import com.evnovik.bestwealth.util.ImageLoader;
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.evnovik.bestwealth.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;

/**
 * 描述：上传职业身份认证
 */

public class AuthenticationUploadActivity extends BaseActivity implements View.OnClickListener, ActionSheet.OnchooseItemListener {
    private ImageView mSuperCardImage;
    /**
     * Starts the album or camera pick and, in onActivityResult, turns the returned data into a
     * bitmap and remembers the chosen file path.
     */
    private FormImage formImage;
    private TextView mCommitLayout;
    private Dialog dialog;
    /**
     * The picked picture's path from FormImage; empty until a pick succeeds, and the commit button
     * does nothing while it stays empty.
     */
    private String superCardPath = "";
    private HttpUtilsHelper mHttpUtilsHelper;
    private LinearLayout mFront1;
    private ImageLoader imageLoader;
    private TitleView mTitleview;

    private TextView mCardStatus;
    /**
     * Upload type sent to the server: "3" for the business card and "4" for the certificate, set
     * in setViewText.
     */
    private String type = "";

    private boolean isSuperCardCheck = false;// 是否正在审核
    private boolean isSuperCardSuccess = false;// 认证是否成功

    private String path;
    /**
     * The copy of the picked picture made by getBitmapFile; it stays null if the storage directory
     * was not available.
     */
    private File file = null;
    /**
     * Business card (true) or AFP/CFP certificate, from the "isSuperCard" extra; read before the
     * first setViewText so the upload type matches.
     */
    private boolean isSuperCard;
    private TextView waitForCheckLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_license);
        mHttpUtilsHelper = new HttpUtilsHelper(this);
        imageLoader = new ImageLoader(this);
        formImage = new FormImage(this);
        initview();
    }

    private void initview() {
        findViewById(R.id.getSuperCard).setOnClickListener(this);
        waitForCheckLayout = (TextView) findViewById(R.id.waitforCheck);
        mCommitLayout = (TextView) findViewById(R.id.next_btn);
        mCommitLayout.setOnClickListener(this);
        mSuperCardImage = (ImageView) findViewById(R.id.superCard_image);
        mTitleview = (TitleView) findViewById(R.id.titleView);
        mFront1 = (LinearLayout) findViewById(R.id.front_camera_layout1);
        mCardStatus = (TextView) findViewById(R.id.card_status);

        //返回事件
        mTitleview.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleview.getMiddleText().setTextColor(Color.WHITE);
        isSuperCard = getIntent().getBooleanExtra("isSuperCard", false);
        setViewText(getIntent().getStringExtra("status"), false);
    }

    /**
     * Builds the title, tips and button label from the status and the card kind, then applies the
     * status flags through setupView. For a business card with status "-1" the title stays "名片认证".
     * With status "0" it becomes "名片认证(" plus the status text for "0" plus ")". The certificate
     * title gets "认证" appended only for "-1".
     */
    private void setViewText(String status, boolean isUpload) {
        String failTip, typename, resultStr;
        if (isSuperCard) {
            failTip = StringUtil.getJobCertificationTips(status, "名片", true);
            typename = "名片认证";
            resultStr = "名片";
            type = "3";
            if (!"-1".equals(status)) {
                typename = typename + "(" + StringUtil.getJobCertificationStatus(status) + ")";
            }
        } else {
            typename = "AFP/CFP";
            failTip = StringUtil.getJobCertificationTips(status, "AFP/CFP证书", false);
            resultStr = "证书";
            type = "4";
            if (!"-1".equals(status)) {
                typename = typename + "(" + StringUtil.getJobCertificationStatus(status) + ")";
            } else {
                typename = typename + "认证";
            }
        }
        ((TextView) findViewById(R.id.addMycard)).setText("添加我的" + resultStr);
        mCardStatus.setText(failTip);
        // isUpload is passed on so a call after a successful upload does not reload the old server
        // picture over the one just chosen.
        setupView(status, isUpload);
        mTitleview.setValue(R.drawable.ic_back_white_bg, typename, "");
        mTitleview.setBkColor(Color.parseColor("#D80000"));
    }

    @Override
    public void onClick(View view) {
        // Any click first closes an open picker sheet, so a second tap on the card area never
        // stacks two sheets.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        switch (view.getId()) {
            //我的名片
            case R.id.getSuperCard:
                // Picking is blocked while under review or after success, per the two flags above.
                if (!isSuperCardCheck && !isSuperCardSuccess) {
                    dialog = ActionSheet.ChoosePicture(this, this);
                }
                break;
            case R.id.next_btn:
                // Before success the button uploads, but only once a picture has been picked;
                // after success it opens MainActivity with Type 100 instead.
                if (!isSuperCardSuccess) {
                    if (superCardPath.length() > 0) {
                        uploadPictureRequest();
                    }
                } else {
                    Intent intent = new Intent(AuthenticationUploadActivity.this, MainActivity.class);
                    intent.putExtra("Type", 100);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * An empty directory path means storage is not available: the user is told to allow storage
     * access and null is returned, so the later upload sends an empty authFile.
     */
    private File getBitmapFile(String path) {
        String directoryPath = getFilePathDirectory();
        if (!"".equals(directoryPath)) {
            return BitmapUtil.getBitmap(path, directoryPath);
        }
        SimpleToast.showToastShort(this, "请打开存储访问权限！");
        return null;
    }

    /**
     * 上传图片
     */
    private void uploadPictureRequest() {
        // The button is disabled for the length of the request and re-enabled in both callbacks,
        // which blocks a second upload while one is in flight.
        mCommitLayout.setEnabled(false);
        showLoadingDialog(R.string.uploading);
        RequestParams params = new RequestParams();
        params.addBodyParameter("memberId", getUserId_2());
        params.addBodyParameter("type", type);
        // A missing or deleted copy is sent as an empty authFile value rather than leaving the
        // field out.
        if (file != null && file.exists()) {
            params.addBodyParameter("authFile", file);
        } else {
            params.addBodyParameter("authFile", "");
        }
        String url = host_url + "/upload_card_image";
        mHttpUtilsHelper.updateFile(HttpHeaderUtil.getHeaders(params), url, false, new ReponseListener() {
            @Override
            public void onSuccessResponse(String result) {
                mCommitLayout.setEnabled(true);
                dismissLoadingDialog();
                // An empty or null reply ends here with no toast; a reply that does not parse or
                // has no status is also dropped silently.
                if (result == null || "".equals(result)) {
                    return;
                }
                CertificationRequestModel model = GsonUtil.fromJson(result, CertificationRequestModel.class);
                if (model != null) {
                    String status = model.getStatus();
                    if (status != null) {
                        String str;
                        if ("SUCCESS".equals(status)) {
                            // A SUCCESS reply moves the screen to status "0": the commit button
                            // hides and the waiting panel shows, and the local picked picture is
                            // deleted.
                            setViewText("0", true);
                            str = "图片上传成功";
                            FileTypeUtil.deletePicFile(superCardPath);
                        } else {
                            // Any other status shows the server's msg; the "" + makes a null msg
                            // appear as the text null rather than fail.
                            str = "" + model.getMsg();
                        }
                        SimpleToast.showToastShort(AuthenticationUploadActivity.this, str);
                    }
                }
            }

            @Override
            public void onFailResponse(HttpException exception, String msg) {
                mCommitLayout.setEnabled(true);
                dismissLoadingDialog();
                SimpleToast.showTipsShort(AuthenticationUploadActivity.this, msg);
            }
        });
    }

    /**
     * Status "0" sets the under-review flag and "1" the success flag; neither flag is cleared
     * anywhere in this class, so a later call cannot re-enable picking or uploading.
     */
    private void setupView(String status, boolean isUpload) {
        if ("0".equals(status)) {
            // The waiting panel is sized to 94% of the display width and 32% of its height; on a
            // 1080×1920 display that is 1015×614 pixels, the same box the preview is resized to.
            waitForCheckLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) ((double) mDisplayWidth * 0.94), (int) ((double) mDisplayHeight * 0.32)));
            isSuperCardCheck = true;
            mCommitLayout.setVisibility(View.GONE);
            waitForCheckLayout.setVisibility(View.VISIBLE);
        } else if ("1".equals(status)) {
            isSuperCardSuccess = true;
            mCommitLayout.setEnabled(true);
            mCommitLayout.setText("去预约产品");
            findViewById(R.id.pass_img).setVisibility(View.VISIBLE);
        }
        // On the first setup, for any status but "2", the previously submitted picture is loaded
        // from the "picUrl" extra and the empty camera placeholder is hidden.
        if (!isUpload && !"2".equals(status)) {
            String picUrl = getIntent().getStringExtra("picUrl");
            if (picUrl != null && !"".equals(picUrl)) {
                mFront1.setVisibility(View.GONE);
                // The extra holds a path relative to the stored resource base URL, so the two are
                // joined before loading.
                picUrl = PreferencesUtils.getResUrl(this) + picUrl;
                imageLoader.loadImage(picUrl, mSuperCardImage);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to FormImage whatever the result code; a null bitmap, as
        // from a cancelled pick, leaves the screen unchanged.
        final Bitmap bitmap = formImage.finalShowPic(requestCode, data);
        if (bitmap != null) {
            // Resized to the 94% × 32% box used by the waiting panel so the preview fills the same
            // area.
            Bitmap bmp = BitmapUtil.resizeImage(bitmap, (int) ((double) mDisplayWidth * 0.94), (int) ((double) mDisplayHeight * 0.32));
            if (bmp != null) {
                superCardPath = formImage.getPath();
                mSuperCardImage.setImageBitmap(bmp);
                mFront1.setVisibility(View.GONE);
                mCommitLayout.setEnabled(true);
                // The file copy is made only when FormImage reports a path; a failed copy leaves
                // file null.
                if (superCardPath.length() > 0) {
                    file = getBitmapFile(superCardPath);
                }
            }
        }
    }

    @Override
    public void onClickItem(int position) {
        // Positions follow the ActionSheet order: 0 cancel, 1 album, 2 camera.
        switch (position) {
            case 0://取消
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case 1://相册
                // The gallery asks for READ_EXTERNAL_STORAGE under request code 5000; a denial does
                // nothing, and an empty storage directory also skips the picker.
                requestPermission(5000, Manifest.permission.READ_EXTERNAL_STORAGE, new Runnable() {
                    @Override
                    public void run() {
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
            case 2:// 拍照
                // The camera uses the same request code 5000 as the album; a denial does nothing,
                // and an empty storage directory skips taking the photo.
                requestPermission(5000, Manifest.permission.CAMERA, new Runnable() {
                    @Override
                    public void run() {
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
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.sendScreenView("https://www.shop.example/other");
    }
}
