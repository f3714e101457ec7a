/*
 * Runs the first step of password recovery. The user enters an account name, then proves ownership
 * either with the account's reserved mobile number plus an SMS code, or with real name, ID number
 * and a chosen adviser; after that ForgotPassModifyActivity is opened. Text watchers and focus
 * listeners cache input in fields and set validity flags, and setButtonClick combines those flags
 * to enable the next-step view. Account, code and adviser checks run as queued Volley requests,
 * and their callbacks write results back into the same shared fields. Mobile mode needs
 * checkUserName to finish before a code can be sent; ID mode needs getFinacialersInfo to fill the
 * list before an adviser can be picked.
 */
package com.evnovik.bestwealth.login;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.model.CodeModel;
import com.evnovik.bestwealth.model.GetFinacialerInfoModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.SimpleDialogFragment;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.CharacterParser;
import com.evnovik.bestwealth.util.CountDownTimer;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.SettingUtil;
import com.evnovik.bestwealth.util.StringUtil;
import com.evnovik.bestwealth.util.SystemUtil;

import java.util.List;

/**
 * Handles clicks for every view registered in onCreate, and the hotline dialog callbacks through
 * OnDialogClickListener.
 */
public class ForgotPassPhoneActivity extends BaseActivity implements View.OnClickListener,SimpleDialogFragment.OnDialogClickListener {
    public static final String TAG = LogUtils.makeLogTag(ForgotPassPhoneActivity.class);
    public static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";
    /**
     * Tag passed to showDialog when the hotline dialog opens; neither dialog callback reads the
     * tag.
     */
    public static final String TAG_SHOW_DIALOG_HOT_LINE = TAG + "$hot_line";

    /**
     * memberID of the adviser picked in the popup, sent as "memberID" by commitIdInfo; it stays 0
     * until an item is clicked.
     */
    private int finacialerId;
    /**
     * Adviser list from the last successful get_finans response; null before that, and read both
     * by PopAdapter and by the popup's item click handler.
     */
    private List<GetFinacialerInfoModel.JsonDataBean> dataList;
    private PopupWindow mPop;
    private TextView finacialerText;
    private PopAdapter mAdapter;
    private EditText mPhoneEditText;
    private TextView mSendIdentifyingTextView;
    private TextView countdownTextView;
    private LinearLayout mIdentifyLayout;
    private LinearLayout mobileLayout;
    private TextView mCheckId;
    private TextView mCheckMobile;
    private View mNextStepTextView;
    private CountDownTimer mTimer;
    /**
     * Starts in mobile mode and is changed only by the checkId and checkMobilephone clicks; it
     * picks which branch checkAll, the next-step click and the checkUserName response take.
     */
    private boolean isMobileCheck=true; // true:手机  false:身份证
    boolean isIdNoValid; // 身份证是否合法
    boolean isRealNameValid; //姓名是否合法

    /**
     * Trimmed copy of the phone field, refreshed on every text change; the send-code click
     * overwrites it with the untrimmed text.
     */
    private String mPhone = "";
    /**
     * Trimmed copy of the SMS code field, sent to the server by getValidCode and passed on as the
     * "code" extra.
     */
    private String mCode = "";
    private String mUsername = "";
    /**
     * False when the account is shorter than 6 characters at focus loss or unknown to the server;
     * true only after checkUserName gets a flag other than 1. Both modes need it to enable the
     * next step.
     */
    private boolean isUsernameOk;

    private String mRealName="";
    private String mIdNo = "";
    /**
     * Reserved phone returned by verify_account; empty until that response arrives or when the
     * server has none, and the send-code click requires the entered phone to equal it.
     */
    private String rightMobilephone ="";
    /**
     * Account name whose reserved phone is currently in the phone field; set only in mobile mode
     * by the checkUserName response.
     */
    private String mName ="" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_pass_phone_activity);

        // Created before any data exists; getCount returns 0 while dataList is still null.
        mAdapter=new PopAdapter();
        ((TextView) findViewById(R.id.title_content)).setText(R.string.forgot_pass);
        countdownTextView = (TextView) findViewById(R.id.countdown_TextView);
        mSendIdentifyingTextView = (TextView) findViewById(R.id.sendIdentifying_TextView);
        mSendIdentifyingTextView.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.call_us).setOnClickListener(this);
        findViewById(R.id.userProtocol_TextView).setOnClickListener(this);

        EditText codeEditText = (EditText) findViewById(R.id.VailCodeEditText);
        mPhoneEditText = (EditText) findViewById(R.id.phone_EditText);


        mobileLayout= (LinearLayout) findViewById(R.id.mobilephoneLayout);
        mIdentifyLayout= (LinearLayout) findViewById(R.id.identifyLayout);
        mCheckId= (TextView) findViewById(R.id.checkId);
        final EditText userName= (EditText) findViewById(R.id.setUsername);
        //身份证
        final EditText realNameEditText= (EditText) findViewById(R.id.realName);
        final EditText idEditText= (EditText) findViewById(R.id.ID);
        mCheckId.setOnClickListener(this);
        mCheckMobile= (TextView) findViewById(R.id.checkMobilephone);
        mCheckMobile.setOnClickListener(this);
        finacialerText= (TextView) findViewById(R.id.finacialerview);
        // The phone field accepts no typing; its text comes only from the checkUserName response
        // or the clear done by the account watcher.
        mPhoneEditText.setEnabled(false);


        findViewById(R.id.chooseFinacialer).setOnClickListener(this);

        // Tracks the ID number. Exactly 18 characters counts as valid here, while the full check
        // by CharacterParser.checkIDCard waits for checkAll.
        idEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mIdNo = s.toString();
                isIdNoValid = mIdNo.length() == 18;
                // Passing false makes the button reflect the ID-mode flags, whatever mode is
                // current.
                setButtonClick(false);
                // Once name and ID both pass, the adviser list is requested; getFinacialersInfo
                // itself does nothing while the account name is still empty.
                if (isRealNameValid&&isIdNoValid)
                   getFinacialersInfo();
            }
        });

        realNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mRealName = s.toString();
                // Lengths 2 to 13 inclusive pass, so a 2-character name is valid and a
                // 14-character one is not.
                isRealNameValid = mRealName.length()>=2&&mRealName.length()<=13;
                setButtonClick(false);

                if (isRealNameValid&&isIdNoValid)
                    getFinacialersInfo();
            }
        });

        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                 // After a reserved phone has been loaded, any edit that makes the account text
                 // differ from mName clears the phone field. That clear fires the phone watcher,
                 // so isPhoneValid becomes false.
                 if(!"".equals(mName)&&!s.toString().equals(mName)){
                    mPhoneEditText.setText("");
                 }
            }
        });

        userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Reads the trimmed name on both focus gain and focus loss; only focus loss starts
                // a check.
                mUsername = userName.getText().toString().trim();
                    if (!b) {
                        // 此处为失去焦点时的处理内容
                        if (mUsername.length() >= 6) {
                            // The check is asynchronous, so the setButtonClick call below still
                            // sees isUsernameOk from before this request. The response sets the
                            // flag but does not re-evaluate the button.
                            checkUserName(mUsername);
                        }
                        else {
                            isUsernameOk = false;
                        }
                        setButtonClick(isMobileCheck);
                    }

            }
        });

        mPhoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the trimmed text; afterTextChanged measures the untrimmed Editable, so
                // the two can differ when spaces are present.
                mPhone = s.toString().trim();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked here; checkAll and the send-code click also require
                // the form 1 followed by 10 digits.
                isPhoneValid = s.length() == 11;
                setButtonClick(true);
            }
        });

        mPhoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss, warns when the entered phone differs from the reserved one, or
                // when no reserved phone is known.
                if (!hasFocus) {
                    if(!"".equals(rightMobilephone)){
                        if(!rightMobilephone.equals(mPhone)){
                            SimpleToast.showToastShort(getApplicationContext(), "请填写账户预留手机号！");
                        }

                    }else{
                        SimpleToast.showToastShort(getApplicationContext(), "您没有预留手机号信息，请选择身份证验证！");
                    }

                }
            }
        });

        codeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mCode = s.toString().trim();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                isCodeValid = s.length() == 6;
                // Any edit drops the server confirmation, so a changed code must be validated
                // again before the button can enable.
                isValidCode = false;
                //短信验证码位数等于6位
                if (isCodeValid) {
                    setButtonClick(isMobileCheck);
                    getValidCode();
                } else {
                    setButtonClick(true);
                }
            }
        });

        mNextStepTextView = findViewById(R.id.nextStep_TextView);
        mNextStepTextView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume(); // Always call the superclass method first
        /**
         * 设置页面参数
         */
        String screenName = "https://www.sample.example/other";
        // Reports the screen view on every resume, not only on first creation.
        AnalyticsHelper.sendScreenView(screenName);
    }

    /**
     * True when the phone field text is exactly 11 characters long.
     */
    boolean isPhoneValid;
    /**
     * True when the code field holds exactly 6 characters; it is only a precondition for server
     * validation.
     */
    boolean isCodeValid;
    /**
     * Set true only by ValidResponse when the server returns flag 1 or 10, and reset by every edit
     * to the code field.
     */
    private boolean isValidCode;

    /**
     * The argument picks which flag set is tested; it does not always match isMobileCheck, because
     * several callers pass a constant. For example, in ID mode with a 2–13 character name, an
     * 18-character ID and an adviser shown, the button stays disabled while isUsernameOk is false.
     */
    private void setButtonClick(boolean isMobile) {
         boolean flag=false;

        if(isMobile){
            flag = isPhoneValid && isCodeValid && isValidCode ;
        }else {
           flag = isIdNoValid&&isRealNameValid&&finacialerText.getText().length()>0;
        }

        mNextStepTextView.setEnabled(flag&&isUsernameOk);
        }

    private void checkUserName(String username){
        // Posts the account with verType "2"; flag 1 from the server means the account does not
        // exist.
        MyProjectApi.PostEntity postEntity = myProjectApi.getPostEntity(
                "/verify_account",
                new String[]{"account", "verType"},
                new String[]{username,"2"},
                true);
        GsonRequest request = new GsonRequest(
                postEntity,
                CodeModel.Result.class,
                new Response.Listener<CodeModel.Result>() {
                    public void onResponse(CodeModel.Result result) {
                        try {
                            int flag=  result.getFlag();
                            if(flag==1){
                                SimpleToast.showToastShort(getApplicationContext(), "此用户名不存在");
                                isUsernameOk=false;
                            }else {
                                if(isMobileCheck){
                                    // In mobile mode, records which account the phone belongs to
                                    // and fills the disabled phone field with the reserved number.
                                    // Through the phone watcher, this also updates mPhone and
                                    // isPhoneValid.
                                    mName = mUsername;
                                    // 获得预留的手机号
                                  rightMobilephone =  result.getMobilePhone();
                                    if ("".equals(rightMobilephone)) {
                                        SimpleToast.showToastShort(getApplicationContext(), "您没有预留手机号信息，请选择身份证验证！");
                                    }
                                  mPhoneEditText.setText(result.getMobilePhone());
                                  mPhoneEditText.setEnabled(false);
                                }else{
                                    // In ID mode the account check instead triggers the adviser
                                    // request, because mUsername is now set.
                                    getFinacialersInfo();
                                }

                                isUsernameOk=true;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // NoConnectionError is a subclass of NetworkError in Volley, so it
                            // must be tested first to get its own message; other error types show
                            // nothing.
                            if (error instanceof NoConnectionError) {
                                SimpleToast.showToastLong(getApplicationContext(), R.string.no_connection_error);
                            } else if (error instanceof NetworkError) {
                                SimpleToast.showToastLong(getApplicationContext(), R.string.network_error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        // All requests in this class except getValidCode are queued under the tag "da".
        myProjectApi.addToRequestQueue(request, "da");
    }
    private boolean checkAll() {
        // Runs only when the next-step view is already enabled, and shows a toast for the first
        // failing rule. Any account shorter than 6 characters, or one not confirmed by
        // checkUserName, falls to the final else.
        if((mUsername.length() >= 6) && isUsernameOk){
            if(isMobileCheck){
                // The pattern requires a leading 1 followed by 10 digits. "13800000000" passes;
                // "23800000000" fails even though its length is 11.
                if (mPhone.length() != 11
                        || !mPhone.matches("[1]\\d{10}")) {
                    SimpleToast.showToastShort(ForgotPassPhoneActivity.this, "您输入的手机号不正确");
                    return false;
                }

                // Only the length is checked here; the server result is already reflected in
                // isValidCode through the enabled state.
                if (mCode.length() != 6) {
                    SimpleToast.showToastShort(ForgotPassPhoneActivity.this, "您输入的验证码位数不正确");
                    return false;

                }
            }else {
                // ID-mode rules are checked in order: name length, Chinese characters via
                // CharacterParser, ID number via checkIDCard, then a selected adviser.
                if("".equals(mRealName)||mRealName.length()<2){
                    SimpleToast.showToastShort(ForgotPassPhoneActivity.this,getResources().
                            getString(R.string.certification_tips1));
                    return false;
                }
                else if (!CharacterParser.isChinese(mRealName)) {
                    SimpleToast.showToastShort(ForgotPassPhoneActivity.this,getResources().getString(R.string.certification_tips2));
                    return false;
                }
                else if (!CharacterParser.checkIDCard(mIdNo)) {
                    SimpleToast.showToastShort(ForgotPassPhoneActivity.this,getResources().getString(R.string.certification_tips3));
                    return false;
                }else if(finacialerText.getText().toString().length()==0){
                    SimpleToast.showToastShort(ForgotPassPhoneActivity.this,"请选择您的理财师");
                    return false;
                }

            }
        }
        else{
            SimpleToast.showToastShort(ForgotPassPhoneActivity.this, "请输入6~24位的用户名");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.call_us: {
                /**
                 * 点击客服电话
                 */
                String hotLine = SettingUtil.getHotLine(this);
                // The hotline number is passed as the dialog's data, and doNegativeClick later
                // receives it.
                showDialog(TAG_SHOW_DIALOG_HOT_LINE
                        , getString(R.string.hot_line_tip, hotLine)
                        , getString(R.string.cancel)
                        , getString(R.string.call)
                        , hotLine);
                break;
            }
            case R.id.nextStep_TextView: {
                // Clicks while the view is disabled do nothing, with no message.
                if (mNextStepTextView.isEnabled() && checkAll()) {
                    if(isMobileCheck){
                        if(!StringUtil.isEmpty(mCode)){
                            Intent intent = new Intent();
                            intent.setClass(this, ForgotPassModifyActivity.class);
                            // Mobile mode goes straight to the next screen with the account, the
                            // mode, the phone and the code; the code itself was already checked by
                            // getValidCode.
                            intent.putExtra("name", mUsername);
                            intent.putExtra("mobileOrId", isMobileCheck);
                            intent.putExtra("Phone", mPhone);
                            intent.putExtra("code", mCode);
                            startActivity(intent);
                        }
                    }else {
                        // ID mode encodes the real name with StringUtil.getEncode before posting.
                        // The next screen opens only from the commitIdInfo response.
                        String idMumber=StringUtil.getEncode(mRealName);
                        commitIdInfo(mIdNo,idMumber,mUsername);
                    }


                }
                break;
            }
            case R.id.userProtocol_TextView: {
                Intent intent = new Intent();
                intent.setClass(this, UserProtocolActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;
            }
            case R.id.sendIdentifying_TextView: {
                // Reads the untrimmed field text again rather than relying on the watcher's
                // trimmed copy.
                mPhone = mPhoneEditText.getText().toString();
                if (mPhone.length() == 11
                        && mPhone.matches("[1]\\d{10}")) {
                    // A code can be requested only for the reserved number loaded by
                    // checkUserName; until that response arrives, rightMobilephone is empty and
                    // this test fails.
                    if(mPhone.equals(rightMobilephone)){
                        mSendIdentifyingTextView.setVisibility(View.GONE);
                        countdownTextView.setVisibility(View.VISIBLE);
                        final String title = getString(R.string.register_wait_for_get);
                        // Cancels any running countdown, so repeated sends never leave two timers
                        // updating the same view.
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        // Built with 60 000 ms in total and 1 000 ms steps. Each tick formats
                        // whole seconds into the wait text, so 59 000 ms remaining shows 59. When
                        // it finishes, the send view comes back with a retry label.
                        mTimer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                countdownTextView.setText(String.format(title, String.valueOf(millisUntilFinished / 1000)));
                            }

                            @Override
                            public void onFinish() {
                                countdownTextView.setVisibility(View.GONE);
                                mSendIdentifyingTextView.setVisibility(View.VISIBLE);
                                mSendIdentifyingTextView.setText("重新获取");
                            }
                        };
                        mTimer.start();

                        // The countdown starts before the request is queued, so it runs even if
                        // sending the code fails.
                        getCode();
                    }else {
                        if (!"".equals(rightMobilephone)) {
                            if(!rightMobilephone.equals(mPhone))
                            SimpleToast.showToastShort(getApplicationContext(), "请填写账户预留手机号！");

                        } else {
                            SimpleToast.showToastShort(getApplicationContext(), "您没有预留手机号信息，请选择身份证验证！");
                        }
                    }
                } else {
                    SimpleToast.showToastShort(this, "请输入的正确的手机号");
                }
                break;
            }

            // Switches to ID mode by recolouring both tabs, swapping the visible layout and
            // re-evaluating the button with the ID flags.
            case R.id.checkId:
                mCheckMobile.setTextColor(getResources().getColor(R.color.app_bg_11));
                mCheckId.setTextColor(getResources().getColor(R.color.app_bg_8));
                isMobileCheck=false;
                chooseIdOrMobilephone();
                setButtonClick(false);

                break;

            // Switches back to mobile mode, showing the send view again and re-evaluating the
            // button with the mobile flags.
            case R.id.checkMobilephone:
                mCheckId.setTextColor(getResources().getColor(R.color.app_bg_11));
                mCheckMobile.setTextColor(getResources().getColor(R.color.app_bg_8));
                isMobileCheck=true;
                chooseIdOrMobilephone();
                setButtonClick(true);
                break;

            case R.id.chooseFinacialer:
                // A second tap on the adviser chooser closes an open popup instead of opening
                // another.
                if(mPop!=null&&mPop.isShowing()){
                    mPop.dismiss();
                }else{
                    popWindows(view);
                }
                break;

        }
    }
    /**
     * Posts the account, the encoded name (received here as IdName), the ID number and the adviser
     * id as a string.
     */
    private void commitIdInfo(String IdCode,String IdName,String username){
        MyProjectApi.PostEntity postEntity = myProjectApi.getPostEntity(
                "/verify_ID_info",
                new String[]{"account", "idName","idCard","memberID"},
                new String[]{username, IdName,IdCode,""+finacialerId},
                false);
        GsonRequest request = new GsonRequest(
                postEntity,
                CodeModel.Result.class,
                new Response.Listener<CodeModel.Result>() {
                    public void onResponse(CodeModel.Result result) {
                        try {
                            int flag=  result.getFlag();
                            // Opens the next screen only on flag 1, and only while the activity is
                            // still alive; the server's code goes along as the "code" extra. Every
                            // other flag shows the server's message.
                            if(flag==1 && !hasBeenDestroyed()){
                                Intent intent=new Intent();
                                intent.setClass(ForgotPassPhoneActivity.this,ForgotPassModifyActivity.class);
                                intent.putExtra("name", username);
                                intent.putExtra("code",result.getCode());
                                intent.putExtra("mobileOrId", isMobileCheck);// true 判断手机或者是身份证，false为身份证
                                startActivity(intent);

                            }else {
                                SimpleToast.showToastShort(ForgotPassPhoneActivity.this,result.getMessage());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        try {
                            if (error instanceof NoConnectionError) {
                                SimpleToast.showToastLong(getApplicationContext(), R.string.no_connection_error);
                            } else if (error instanceof NetworkError) {
                                SimpleToast.showToastLong(getApplicationContext(), R.string.network_error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        myProjectApi.addToRequestQueue(request, "da");

    }


    //pupWindow
    private void popWindows(View anchorView) {
        // Builds a new list view and popup on each opening.
        View inflate = getLayoutInflater().inflate(R.layout.finacialer_list_layout, null);
        ListView listView= (ListView) inflate.findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // Reads the clicked row straight from dataList,
                                                // stores that adviser's id and name, then
                                                // re-evaluates the ID-mode button before closing.
                                                finacialerId=dataList.get(position).getMemberID();
                                                finacialerText.setText(dataList.get(position).getName());
                                                setButtonClick(false);
                                                mPop.dismiss();
                                            }
                                        }
        );
        listView.setAdapter(mAdapter);
        // Makes the shared adapter pick up whatever dataList holds at the moment the popup opens.
        mAdapter.notifyDataSetChanged();
        // Size comes from the display width: 22% wide and 40% high, so a 1080-pixel width gives
        // 237 by 432 pixels after truncation.
        mPop= new PopupWindow(inflate,(int)(mDisplayWidth*0.22),(int)(mDisplayWidth*0.4));
        // Outside touches dismiss the popup only when a background drawable is set, so this line
        // is needed by the next one.
        mPop.setBackgroundDrawable(new BitmapDrawable());
        /** 设置点击外面关闭pop*/
        mPop.setOutsideTouchable(true);
        // Shown left-aligned, with x set to the anchor's left edge minus twice its width, at the
        // anchor's top.
        mPop.showAtLocation(anchorView, Gravity.LEFT, anchorView.getLeft()-(anchorView.getWidth()*2), anchorView.getTop());
    }

    /**
     * Adapts the activity's dataList directly; each row id is simply the row position.
     */
    private class PopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Recycles row views by keeping the text view in a holder stored as the view tag, so
            // findViewById runs only when a row is first inflated.
            Vholder vholder=null;
            GetFinacialerInfoModel.JsonDataBean data = dataList.get(i);
            if(view==null){
                vholder=new Vholder();
                view=getLayoutInflater().inflate(R.layout.forgot_psw_layout,null);
                vholder.textView=(TextView) view.findViewById(me.panpf.pagerid.R.id.text);
                view.setTag(vholder);
            }else{
                vholder= (Vholder) view.getTag();
            }
            vholder.textView.setText(data.getName());
            return view;
        }

        class Vholder{
            TextView textView;
        }
    }



    private void chooseIdOrMobilephone() {

        // In mobile mode the countdown text is hidden and the send view shown each time, whatever
        // the countdown state.
        if (isMobileCheck) {
            mIdentifyLayout.setVisibility(View.GONE);
            mobileLayout.setVisibility(View.VISIBLE);
            countdownTextView.setVisibility(View.GONE);
            mSendIdentifyingTextView.setVisibility(View.VISIBLE);
        }else{
            mIdentifyLayout.setVisibility(View.VISIBLE);
            mobileLayout.setVisibility(View.GONE);

        }

    }
//短信校验
public void getValidCode() {
    // Sends the phone, the type "1" and the code as a GET request; the results arrive in
    // ValidResponse or ValidError.
    ValidResponse response = new ValidResponse();
    ValidError errorListener = new ValidError();
    MyProjectApi.GetEntity getCodeEntity = myProjectApi.getValidCode(mPhone, "1", mCode);
    GsonRequest request = new GsonRequest(Request.Method.GET, getCodeEntity.getUrl(), CodeModel.Result.class, response, errorListener);
    myProjectApi.addToRequestQueue(request, "getValidCode");
}
    /**
     * On failure only the loading dialog is dismissed; isValidCode stays false, so the button
     * stays disabled.
     */
    public class ValidError implements Response.ErrorListener {
        public void onErrorResponse(VolleyError error) {
            dismissLoadingDialog();
        }
    }
    public class ValidResponse implements Response.Listener<CodeModel.Result> {
        public void onResponse(CodeModel.Result response) {
            try {
                // Reads the flag from the data body, unlike checkUserName, which reads it from the
                // top-level result.
                int code = response.getDataBody().getFlag();
                //1 验证成功  10 验证成功
                if (code == 1 || code == 10) {
                    // Flags 1 and 10 both count as a confirmed code; 0, 7, 8 and 11 have their own
                    // messages, and any other value gets a generic server error.
                    isValidCode=true;
                }
                else if (code == 0) {
                    SimpleToast.showToastShort(getApplication(), R.string.identifying_code_error);

                }else if (code == 7) {
                    SimpleToast.showToastShort(getApplication(), "验证码已过期");
                }
                else if (code == 8) {
                    SimpleToast.showToastShort(getApplication(), "您输入的验证码有误，请重新输入");
                }else if (code == 11) {
                    SimpleToast.showToastShort(getApplication(), "该用户已注销");
                } else {
                    SimpleToast.showToastShort(getApplication(), R.string.server_error_tip);
                }

                // Re-evaluates the button for every flag, so a rejected code leaves it disabled.
                setButtonClick(isMobileCheck);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when parsing throws, because it sits outside the try block.
            dismissLoadingDialog();
        }
    }
    private void getCode(){
        // Requests an SMS code of type "1" for the cached phone.
        MyProjectApi.GetEntity getCodeEntity = myProjectApi.getCreatCode("1", mPhone);
        GsonRequest request = new GsonRequest(
                Request.Method.GET,
                getCodeEntity.getUrl(),
                CodeModel.Result.class,
                new Response.Listener<CodeModel.Result>() {
                    public void onResponse(CodeModel.Result result) {
                        try {
                            int code = result.getDataBody().getFlag();
                            // Flag 1 confirms the send and flag 0 shows nothing; every other value
                            // shows the send-failed message.
                            if (code == 1) {
                                SimpleToast.showToastShort(getApplicationContext(), "验证码发送成功！");
                            }
                            else if(code!=0){
                                SimpleToast.showToastShort(getApplicationContext(), R.string.identifying_code_send_error);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        try {
                            if (error instanceof NoConnectionError) {
                                SimpleToast.showToastLong(getApplicationContext(), R.string.no_connection_error);
                            } else if (error instanceof NetworkError) {
                                SimpleToast.showToastLong(getApplicationContext(), R.string.network_error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        myProjectApi.addToRequestQueue(request, "da");
    }

    private void getFinacialersInfo(){
   // Does nothing until the real name, the account and the ID number are all non-empty.
   if(!"".equals(mRealName)&&!"".equals(mUsername)&& !"".equals(mIdNo)){
       // The name is encoded the same way commitIdInfo encodes it before sending.
       String idMumber=StringUtil.getEncode(mRealName);
       MyProjectApi.PostEntity postEntity = myProjectApi.getPostEntity(
               "/get_finans",
               new String[]{"account", "IdName", "IdCard"},
               new String[]{mUsername, idMumber, mIdNo},
               false);
       GsonRequest request = new GsonRequest(
               postEntity,
               GetFinacialerInfoModel.class,
               new Response.Listener<GetFinacialerInfoModel>() {
                   public void onResponse(GetFinacialerInfoModel result) {
                       // The old list is cleared before the flag is checked, so a failed or
                       // throwing response leaves an empty list instead of the previous advisers.
                       if(dataList!=null){
                           dataList.clear();
                       }
                     try {
                         if(result.getFlag()==1){
                             // On success the reference is replaced with the server's list; the
                             // popup sees it the next time popWindows calls notifyDataSetChanged.
                             dataList=result.getJsonData();

                         }else{
                             SimpleToast.showToastShort(ForgotPassPhoneActivity.this,result.getMessage());
                         }
                     }catch (Exception e){
                         e.printStackTrace();
                     }

                   }
               },
               new Response.ErrorListener() {
                   public void onErrorResponse(VolleyError error) {
                       try {
                           if (error instanceof NoConnectionError) {
                               SimpleToast.showToastLong(getApplicationContext(), R.string.no_connection_error);
                           } else if (error instanceof NetworkError) {
                               SimpleToast.showToastLong(getApplicationContext(), R.string.network_error);
                           }
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                   }
               }
       );
       myProjectApi.addToRequestQueue(request, "da");
   }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its ticks stop updating views after the activity is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
    @Override
    public void doNegativeClick(String tag, String data) {
        /**
         * 拨打客服电话
         */
        SystemUtil.call(this, data);
    }

    @Override
    public void doPositiveClick(String tag, String callback) {

    }
}
