/*
 * Lets the user change their nickname: confirmSave checks the typed text, and only a non-empty
 * value that matches the allowed character set reaches modifyNicknameRequest. That request sends
 * the member ID and the new nickname to the server. On flag 1 it updates the cached UserEntity and
 * closes the screen, while flag 2 means the name is already taken.
 */
package com.evnovik.bestwealth.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.jhlc.realmwealth.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.model.BaseModel;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.ui.widget.TitleView;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.MyProjectApi;

public class ModifyNicknameActivity extends BaseActivity {

	private EditText editText;
	private TitleView mTitleview;
	private static String TAG = "ModifyNicknameActivity";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_modify_nickname);
		initview();
	}
	public void confirmSave(View view){
		String nick = editText.getText().toString();
		if(nick.length() == 0){
			SimpleToast.showToastShort(ModifyNicknameActivity.this, "昵称不能为空！");
			return;
		}
		// Every character must be a word character (letter, digit, underscore) or fall in the
		// range U+0391 to U+FFE5; e.g. "Tom_1" passes while "Tom 1" and "a-b" fail.
		if(!nick.matches("^[\\u0391-\\uFFE5\\w]+$")){
			SimpleToast.showToastShort(ModifyNicknameActivity.this, "您输入的昵称不正确！");
			return;
		}
		modifyNicknameRequest();
	}
	private void initview() {
		editText = (EditText) findViewById(R.id.modify_nickname_edittext);
		mTitleview = (TitleView) findViewById(R.id.titleView);
		setTitleview(R.drawable.ic_back_white_bg, "修改昵称", getResources().getColor(R.color.app_body_text_8),-1);
	}
	private void setTitleview(int leftId, String middleText, int bkColor,int middleColor) {
		mTitleview.setValue(leftId, middleText, "");
		mTitleview.setBkColor(bkColor);
		mTitleview.getMiddleText().setTextColor(middleColor);
		mTitleview.getBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void modifyNicknameRequest(){
		startAppLoadingAnim();
		// Reads the field again instead of reusing the value checked in confirmSave; both run in
		// the same tap, so they match.
		final String nickname = editText.getText().toString();
		MyProjectApi.PostEntity postEntity = myProjectApi.getPostEntity("/updateMemberNick", 
				new String[]{"id","nickName"}, new String[]{getUserId_2(),nickname}, false);
		GsonRequest<BaseModel.Result> request = new GsonRequest<BaseModel.Result>(postEntity,
				BaseModel.Result.class, new Response.Listener<BaseModel.Result>() {
			@Override
			public void onResponse(BaseModel.Result result) {
				stopAppLoadingAnim();
				try {
					// A status other than 1 only stops the loading animation and shows no message.
					if(result.getStatus() == 1){
						int code = result.getDataBody().getFlag();
						if(code == 1){
							SimpleToast.showToastShort(ModifyNicknameActivity.this, "修改成功！");
							// The shared UserEntity gets the new name right away, so code reading
							// it afterwards sees it without a reload.
							UserEntity.getEntity().setNickName(nickname);
							finish();
						} else if(code == 2){
							SimpleToast.showToastShort(ModifyNicknameActivity.this, "昵称已经存在！");
							// A taken name clears the field so the user can type a new one.
							editText.setText("");
						} else {
							SimpleToast.showToastShort(ModifyNicknameActivity.this, "修改失败，网络异常！");
						}
					}
				}catch (Exception e){
					// A missing data body, or any other error while reading the result, lands
					// here.
					e.printStackTrace();
					stopAppLoadingAnim();
					SimpleToast.showToastShort(ModifyNicknameActivity.this, "修改失败，服务器异常！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				stopAppLoadingAnim();
				SimpleToast.showToastShort(ModifyNicknameActivity.this, "修改失败，服务器异常！");
			}
		});
		myProjectApi.addToRequestQueue(request, TAG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports a screen view each time the activity resumes.
		AnalyticsHelper.sendScreenView("https://www.finance-app.example/other");
	}
}
