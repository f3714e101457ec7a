/*
 * Shows the two job certification entries, the card entry and the certificate entry, with a status
 * label for each. Their state comes from a CertificationRequestModel passed in the intent extra
 * "which"; when there is none, it is fetched from /getCertAuthInfo. Tapping an entry first checks
 * the user's real-name status, then whether that entry may be submitted or is already "1", and
 * then opens AuthenticationUploadActivity with the entry's status and image path. After the first
 * such navigation, onResume fetches the state again so returning here shows fresh data. setview
 * reads a flat model, while setFreshview reads the same fields from getData() and also updates the
 * local user status.
 */
package com.evnovik.bestwealth.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.Navigator;
import com.evnovik.bestwealth.model.CertificationRequestModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.ui.widget.TitleView;
import com.evnovik.bestwealth.util.ActionSheet;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.GeneralRequest;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.SettingUtil;
import com.evnovik.bestwealth.util.StringUtil;

public class JobCertificationActivity extends BaseActivity implements
		View.OnClickListener, ActionSheet.OnchooseItemListener,
		GeneralRequest.GeneralResponseListener<CertificationRequestModel> {

	private static final String TAG = "JobCertificationActivity";
	private TextView mSuperCardText, mCertificateText;
	/**
	 * isFirstEnter stays true until an entry is opened, which keeps onResume from fetching again.
	 * The isCanJob* flags are true when the server's auth field is "0". The isSuccess* flags are
	 * true when the status is "1".
	 */
	private boolean isSuccessCard, isSuccessAfp, isFirstEnter = true,
			isCanJobCardCertificate, isCanJobAFPCertificate;

	/**
	 * Each status keeps the last non-empty value received and is passed as the "status" extra. The
	 * image paths are reset to "" before every fetch.
	 */
	private String cardStatus = "", AfpStatus = "", mSuperCardImageUrl,
			mCertificateImageUrl;
	private boolean isCertification = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentication_star_card);
		initview();
	}

	private void initview() {
		findViewById(R.id.superCard).setOnClickListener(this);
		findViewById(R.id.license).setOnClickListener(this);
		mSuperCardText = (TextView) findViewById(R.id.superCard_text);
		mCertificateText = (TextView) findViewById(R.id.certificate_text);
		TitleView titleView = (TitleView) findViewById(R.id.titleView);
		titleView.getBack().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 设置标题栏大小
		View iv_titlebar = findViewById(R.id.backImage);
		// The header takes the full display width and 42% of the display height. For example, on a
		// 1920-pixel-tall display that is (int)806.4 = 806.
		iv_titlebar.setLayoutParams(new RelativeLayout.LayoutParams(
				mDisplayWidth, (int) (mDisplayHeight * 0.42)));
		setTitleview(titleView, R.drawable.ic_back_white_bg,
				getResources().getString(R.string.authentication),
				getResources().getColor(R.color.app_body_text_8),
				-1);

		ImageView superCardImage = (ImageView) findViewById(R.id.iv);
		ImageView certificateImage = (ImageView) findViewById(R.id.iv1);
		// 设置图像大小
		superCardImage.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (mDisplayWidth * 0.28), (int) (mDisplayHeight * 0.15)));
		certificateImage.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (mDisplayWidth * 0.28), (int) (mDisplayHeight * 0.15)));
		// A model passed in the intent fills the screen directly with no network call. Only when
		// it is absent is the server asked.
		CertificationRequestModel certificationRequestModel = (CertificationRequestModel) getIntent()
				.getSerializableExtra("which");
		if (certificationRequestModel != null) {
			setview(certificationRequestModel);

		} else {
			getRequestToServer();
		}

	}

	@Override
	public void onClick(View v) {
		// The status is read again on every tap, so a change to the user entity takes effect
		// without reopening the screen. Any value other than "1" shows a tips dialog whose choice
		// comes back to onClickItem.
		isCertification = "1".equals(getUserEntity().getRealNameStatus());
		if (!isCertification) {
			ActionSheet
					.showTipsDialogs(
							JobCertificationActivity.this,
							getResources().getString(R.string.job_tips6),
							getResources().getString(R.string.job_tips2),
							getResources().getString(R.string.job_tips5), this);
			return;
		}
		switch (v.getId()) {
		case R.id.superCard:

			// The tap is refused only when the entry is neither allowed ("0") nor already "1". In
			// that case the toast text ends with the hotline number from SettingUtil.
			if (!isCanJobCardCertificate && !isSuccessCard) {
				String mHotLineNumber = SettingUtil
						.getHotLine(JobCertificationActivity.this);
				SimpleToast.showToastShort(JobCertificationActivity.this,
						getResources().getString(R.string.job_tips4)
								+ mHotLineNumber);
				return;
			}
			// Marking the first entry as done means onResume fetches again when the upload screen
			// returns here.
			isFirstEnter = false;
			// Values line up with the keys by position. isSuperCard is true here and false for the
			// certificate entry, which is how the upload screen tells the two apart.
			Navigator.GotoActivity(this, new String[] { "status", "picUrl", "isSuperCard" },
					new Object[] { cardStatus, mSuperCardImageUrl, true }, AuthenticationUploadActivity.class);
			break;

		case R.id.license:
			if (!isCanJobAFPCertificate && !isSuccessAfp) {
				String mHotLineNumber = SettingUtil
						.getHotLine(JobCertificationActivity.this);
				SimpleToast.showToastShort(JobCertificationActivity.this,
						getResources().getString(R.string.job_tips4)
								+ mHotLineNumber);
				return;
			}
			isFirstEnter = false;
			Navigator.GotoActivity(this, new String[] { "status", "picUrl", "isSuperCard" },
					new Object[] { AfpStatus, mCertificateImageUrl, false }, AuthenticationUploadActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isFirstEnter) {
			getRequestToServer();
		}
		AnalyticsHelper.sendScreenView("https://www.app.example/other");
	}

	@Override
	public void onClickItem(int pos) {
		// Only the dialog's first item does anything, opening CertificationActivity. Any other
		// position is ignored.
		if (pos == 0) {
			Navigator.GotoActivity(this, null, null,
					CertificationActivity.class);
		}
	}

	private void getRequestToServer() {
		// Paths are cleared so that a failed fetch leaves them empty, not holding old values.
		mSuperCardImageUrl = "";
		mCertificateImageUrl = "";
		String[] Keys = new String[] { "memberId" };
		String[] Values = new String[] { getUserId_2() };

		MyProjectApi.PostEntity postEntity = myProjectApi.getPostEntity(
				"/getCertAuthInfo", Keys, Values, true);

		// The result arrives in onGeneralResponse, or in onGeneralErrorResponse on failure. Both
		// dismiss the loading dialog.
		GeneralRequest<CertificationRequestModel> generalRequest = new GeneralRequest<CertificationRequestModel>(
				this);
		generalRequest.setGeneralRequest(postEntity,
				CertificationRequestModel.class, this);
	}

	/**
	 * A null or empty status leaves that entry's flag, stored status and label unchanged. "-1"
	 * shows the bare label, and any other value adds StringUtil's status text in parentheses. An
	 * exception stops the update partway, leaving the earlier fields already set.
	 */
	private void setview(CertificationRequestModel certificationRequestModel) {
		try {
			isCanJobCardCertificate = "0".equals(certificationRequestModel
					.getCardIfAuth());
			isCanJobAFPCertificate = "0".equals(certificationRequestModel
					.getCertIfAuth());
			String newCardStatus = certificationRequestModel.getCardStatus();
			if (newCardStatus != null && !"".equals(newCardStatus)) {
				isSuccessCard = "1".equals(newCardStatus);
				cardStatus = newCardStatus;
				if (!"-1".equals(newCardStatus)) {
					mSuperCardText.setText("名片认证("
							+ StringUtil.getJobCertificationStatus(newCardStatus) + ")");
				} else {
					mSuperCardText.setText("名片认证");
				}
			}
			String newCertStatus = certificationRequestModel.getCertStatus();
			if (newCertStatus != null && !"".equals(newCertStatus)) {
				isSuccessAfp = "1".equals(newCertStatus);
				AfpStatus = newCertStatus;
				if (!"-1".equals(newCertStatus)) {
					mCertificateText.setText("AFP/CFP认证("
							+ StringUtil.getJobCertificationStatus(newCertStatus) + ")");
				} else {
					mCertificateText.setText("AFP/CFP认证");
				}
			}

			String cardPath = certificationRequestModel.getCardPath();
			mSuperCardImageUrl = cardPath == null ? "" : cardPath;
			String certPath = certificationRequestModel.getCertPath();
			mCertificateImageUrl = certPath == null ? "" : certPath;

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	public void onGeneralResponse(CertificationRequestModel result) {
		dismissLoadingDialog();
		if (result != null) {
			try {
				// Only the status "SUCCESS" updates the screen, and any other status shows the
				// server's message. A null result changes nothing.
				if ("SUCCESS".equals(result.getStatus())) {
					setFreshview(result);
				} else {
					SimpleToast.showToastShort(this, result.getMsg());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onGeneralErrorResponse(int errCode) {
		dismissLoadingDialog();
	}

	/**
	 * This mirrors setview but reads from getData(). If getData() returns null, the exception is
	 * caught before any field changes.
	 */
	private void setFreshview(CertificationRequestModel certificationRequestModel) {
		try {

			isCanJobCardCertificate = "0".equals(certificationRequestModel
					.getData().getCardIfAuth());
			isCanJobAFPCertificate = "0".equals(certificationRequestModel
					.getData().getCertIfAuth());
			String newCardStatus = certificationRequestModel.getData()
					.getCardStatus();
			if (newCardStatus != null && !"".equals(newCardStatus)) {
				isSuccessCard = "1".equals(newCardStatus);
				cardStatus = newCardStatus;
				if (!"-1".equals(newCardStatus)) {
					mSuperCardText.setText("名片认证("
							+ StringUtil.getJobCertificationStatus(newCardStatus) + ")");
				} else {
					mSuperCardText.setText("名片认证");
				}
			}
			String newCertStatus = certificationRequestModel.getData()
					.getCertStatus();
			if (newCertStatus != null && !"".equals(newCertStatus)) {
				isSuccessAfp = "1".equals(newCertStatus);
				AfpStatus = newCertStatus;
				if (!"-1".equals(newCertStatus)) {
					mCertificateText.setText("AFP/CFP认证("
							+ StringUtil.getJobCertificationStatus(newCertStatus) + ")");
				} else {
					mCertificateText.setText("AFP/CFP认证");
				}
			}
			// If either entry is "1", the user entity's status is set to "2" locally. It is left
			// alone if it is already "2".
			if ((isSuccessCard || isSuccessAfp)
					&& !"2".equals(getUserEntity().getStatus())) {
				getUserEntity().setStatus("2");
			}

			String cardPath = certificationRequestModel.getData().getCardPath();
			mSuperCardImageUrl = cardPath == null ? "" : cardPath;
			String certPath = certificationRequestModel.getData().getCertPath();
			mCertificateImageUrl = certPath == null ? "" : certPath;

		} catch (Exception e) {
			e.printStackTrace();

		}
	}
}
