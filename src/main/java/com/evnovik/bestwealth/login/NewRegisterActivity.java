/*
 * Runs a two-mode sign-up screen. Phone mode takes a phone number, an SMS code and the password
 * twice. Invite mode takes a user name, an invite code and the password twice. Every text,
 * checkbox and mode change calls checkBtn, which enables the commit button from a local test of
 * the fields alone. Server checks run when the user name or invite code field loses focus, and
 * their results are stored in flags that only the invite-mode submit reads. Tapping send-code
 * first checks the phone number through the account check; only a flag of 1 then requests the SMS
 * and starts a 60-second countdown. Submitting routes on isMobileCheck to one of two builders,
 * both of which post /regist_account through regRequest.
 */
package com.evnovik.bestwealth.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.model.CodeModel;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.model.UserModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.SimpleDialogFragment;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.util.CountDownTimer;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.NumberUtil;
import com.evnovik.bestwealth.util.SettingUtil;
import com.evnovik.bestwealth.util.StringUtil;
import com.evnovik.bestwealth.util.SystemUtil;

/**
 * Acts as its own click listener for every tappable view and as the listener for the hot-line
 * dialog, so all button routing goes through onClick and the two dialog callbacks.
 */
public class NewRegisterActivity extends BaseActivity implements  View.OnClickListener,
        SimpleDialogFragment.OnDialogClickListener{

    /**
     * Serves as the key that showLoading and dismissLoading share in regRequest, and as the prefix
     * of the hot-line dialog tag.
     */
    public static final String TAG = LogUtils.makeLogTag(NewRegisterActivity.class);

    /**
     * Passed to showDialog for the hot-line prompt; the dialog callbacks receive it back as their
     * tag argument.
     */
    public static final String TAG_SHOW_DIALOG_HOT_LINE = TAG + "$hot_line";

    private TextView mCommitTextView;
    private EditText mPswEditText;
    private EditText mConfirmPswEditText;
    private EditText mMobilephoneEditText;
    private TextView mSendIdentifyingTextView;

    /**
     * Holds the one countdown shown after a code is sent. getCode replaces it on each successful
     * send, and onDestroy cancels it.
     */
    private CountDownTimer mTimer;

    /**
     * Only a user-name availability response (which == 2, flag 1) sets this to true. The user name
     * watcher can only clear it, so each edit needs a new blur check before haveInviteCodeRequest
     * accepts the name.
     */
    private boolean isUsernameOk;

    /**
     * Refreshed from the phone field, untrimmed, by checkAll and by the send-code click. getCode,
     * getValidCode and noInviteCodeRequest read this cached value rather than the field.
     */
    private String mPhone = "";
    /**
     * Only the code field's onTextChanged writes this, trimmed, and only getValidCode reads it.
     */
    private String mCode = "";
    private boolean isValidCode;//验证码是否校验成功
    private TextView countdownTextView;
    private TextView haveCode;
    private TextView yourCode;
    private LinearLayout noInviteCodeLayout,haveInviteCodeLayout;
    private EditText haveInviteCodeEditText,mSetUserName;//有邀请码状态下需要验证邀请码是否存在
    /**
     * Holds the outcome of the most recent invite-code response. It keeps that value while the
     * field is edited, until the next blur check answers.
     */
    private boolean isInviteCodeValid;
    private EditText noValidCodeEditText;
    private CheckBox mProtocolCheckBox;
    /**
     * checkAll refreshes this, trimmed, and noInviteCodeRequest sends it as the "code" parameter.
     */
    private String noValidCode;
    private boolean isMobileCheck = true;  //默认显示手机号界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_register_layout);

        // Must run after setContentView, because every findViewById in initView looks up views in
        // that layout.
        initView();
    }


    /**
     * Looks up the views and attaches the listeners. Most listeners only call checkBtn. The user
     * name and invite code fields also start server checks when they lose focus.
     */
    private void initView() {
        haveCode = (TextView) findViewById(R.id.haveCode);
        noInviteCodeLayout = (LinearLayout) findViewById(R.id.vailCodeLayout);//默认显示无邀请码界面
        haveInviteCodeLayout = (LinearLayout) findViewById(R.id.userNameLayout);
        haveInviteCodeEditText = (EditText)findViewById(R.id.myInviteCode);
        mMobilephoneEditText = (EditText) findViewById(R.id.mobilephone);

        countdownTextView = (TextView) findViewById(R.id.countdown_TextView);
        mSendIdentifyingTextView = (TextView) findViewById(R.id.sendIdentifying_TextView);

        noValidCodeEditText = (EditText) findViewById(R.id.noVailCodeEditText);
        mSetUserName = (EditText)findViewById(R.id.setUsername);
        mCommitTextView = (TextView) findViewById(R.id.nextStep_TextView);

        // Both the submit button and the send-code button route through onClick below.
        mCommitTextView.setOnClickListener(this);
        mSendIdentifyingTextView.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_content)).setText(R.string.register);

        mPswEditText = (EditText) findViewById(R.id.pswEditText);
        mConfirmPswEditText = (EditText) findViewById(R.id.confirmPswEditText);

        yourCode = (TextView) findViewById(R.id.yourCode);

        findViewById(R.id.call_us).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.userProtocol_TextView).setOnClickListener(this);
        mProtocolCheckBox = (CheckBox) findViewById(R.id.userProtocol_CheckBox);

        haveCode.setOnClickListener(this);

        // Ticking or unticking the protocol box is one of the conditions checkAll requires, so the
        // button state is recomputed.
        mProtocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                checkBtn();
            }
        });

        // The password watchers only recompute the button state. Whether the two passwords match
        // is checked only at submit.
        mConfirmPswEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkBtn();
            }
        });

        mPswEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkBtn();
            }
        });

        mMobilephoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                checkBtn();
            }
        });

        // Runs a local format check on each edit. If the format fails, the result of any earlier
        // server check is dropped.
        mSetUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String userName = editable.toString().trim();
                // The length test uses the raw text, while the NumberUtil tests use the trimmed
                // text. Any hit clears isUsernameOk, and a pass leaves it unchanged.
                if(editable.length()<6||NumberUtil.isWord(userName)||NumberUtil.isNumber(userName)||
                        NumberUtil.isXhx(userName)||NumberUtil.isSame(userName)){
                    isUsernameOk = false;
                }
                checkBtn();
            }
        });
        // Runs the full user name check only when focus leaves the field (b false).
        mSetUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String userName = mSetUserName.getText().toString().trim();
                if (!b) {   //焦点失去，进行用户名检测
                    // A trimmed name of at least 6 characters that passes all four NumberUtil
                    // tests goes to the server with which = 2. Any other name gets a toast
                    // instead.
                    if (userName.length() >= 6) {
                        if (NumberUtil.isWord(userName) || NumberUtil.isNumber(userName) || NumberUtil.isXhx(userName) || NumberUtil.isSame(userName)) {
                            SimpleToast.showToastShort(getApplicationContext(), "请填写6-24位字母数字下划线组合的用户名");
                        } else {
                            checkUserName(userName,2);
                        }
                    } else {
                        // A name that is too short also clears the flag here, because the watcher
                        // above tests the untrimmed length.
                        isUsernameOk = false;
                        SimpleToast.showToastShort(getApplicationContext(), "请填写6-24位字母数字下划线组合用户名！");
                    }
                    checkBtn();
                }
            }
        });
        noValidCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Caches the code as it is typed, so getValidCode can send it without reading the
                // field.
                mCode = charSequence.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkBtn();
            }
        });

        haveInviteCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable charSequence) {
                checkBtn();
            }
        });

        // On blur, a non-empty invite code starts the server check. An empty one only shows a
        // toast and leaves isInviteCodeValid as it was.
        haveInviteCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String inviteCode = haveInviteCodeEditText.getText().toString().trim();
                if (!b) { //焦点失去，进行邀请码验证
                    if(inviteCode.length()>0){
                        validInviteCodeRequest(inviteCode);
                    }else{
                        SimpleToast.showToastShort(NewRegisterActivity.this, "邀请码不能为空");
                    }
                }
            }
        });

    }

    /**
     * The only place that enables or disables the commit button. Every listener and mode switch
     * funnels through it.
     */
    private void checkBtn(){
        mCommitTextView.setEnabled(checkAll());
    }

    /**
     * 检测用户名
     */
    private void checkUserName(String account,int which){
        // Both callers post to /verify_account with verType "1". The account is the typed phone
        // number when which is 1, and the user name when which is 2.
        MyProjectApi.PostEntity entity = myProjectApi.getPostEntity("/verify_account",new String[]{"account", "verType"},new String[]{account,"1"},true);
        GsonRequest<CodeModel.Result> request = new GsonRequest<CodeModel.Result>(entity, CodeModel.Result.class, new Response.Listener<CodeModel.Result>() {
            @Override
            public void onResponse(CodeModel.Result result) {
                try {
                    int flag = result.getFlag();
                    // Flags 2 and 0 show the server's own message. Flag 1 drives the follow-up
                    // below.
                    if(flag==2){
                        SimpleToast.showToastShort(getApplicationContext(), result.getMessage());
                    }
                    // which picks the follow-up. With 1 (send-code button), an account check
                    // returning flag 1 goes on to request the SMS code. With 2 (user name blur),
                    // flag 1 (name free) marks the user name as usable.
                    if(flag==1 && which == 1 && !hasBeenDestroyed()){
                        // The hasBeenDestroyed guard stops a late response from requesting a code
                        // and starting a timer on a screen that has already closed.
                        getCode();
                    }
                    if(which == 2){
                        isUsernameOk = flag == 1;
                    }
                    if(flag==0){
                        SimpleToast.showToastShort(getApplicationContext(),result.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after every response, even a failed parse, so the button reflects any
                // change to isUsernameOk.
                checkBtn();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    // Volley's NoConnectionError is a subclass of NetworkError, so it must be
                    // tested first to get its own message. Other error types end silently.
                    if (volleyError instanceof NoConnectionError) {
                        SimpleToast.showToastLong(getApplicationContext(), R.string.no_connection_error);
                    } else if (volleyError instanceof NetworkError) {
                        SimpleToast.showToastLong(getApplicationContext(), R.string.network_error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Queued under the same tag that getCode uses.
        myProjectApi.addToRequestQueue(request, "da");
    }

    /**
     * 验证邀请码请求
     */
    private void validInviteCodeRequest(String inviteCode) {
        // Posts the trimmed invite code to /verify_invite_code. The reply flag decides
        // isInviteCodeValid.
        MyProjectApi.PostEntity entity = myProjectApi.getPostEntity("/verify_invite_code",new String[]{"inviteCode"},new String[]{inviteCode},true);
        GsonRequest<CodeModel.DataBody> request = new GsonRequest<CodeModel.DataBody>(entity, CodeModel.DataBody.class, new Response.Listener<CodeModel.DataBody>() {
            @Override
            public void onResponse(CodeModel.DataBody dataBody) {
                try {
                    int flag = dataBody.getFlag();
                    if(flag != 1){ //邀请码不存在
                        SimpleToast.showToastShort(getApplicationContext(), "此邀请码不存在！");
                    }
                    // Becomes true only when the flag is exactly 1; every other flag marks the
                    // code invalid.
                    isInviteCodeValid = !(flag != 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                checkBtn();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    if (volleyError instanceof NoConnectionError) {
                        SimpleToast.showToastLong(getApplicationContext(), R.string.no_connection_error);
                    } else if (volleyError instanceof NetworkError) {
                        SimpleToast.showToastLong(getApplicationContext(), R.string.network_error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        myProjectApi.addToRequestQueue(request, "das");
    }

    /**
     * 无邀请码状态下取消邀请码页面
     */
    private void noInviteCodeCase(){
        // Switches back to phone mode. checkBtn runs before the passwords are cleared, but
        // clearing them fires the password watchers. The button therefore ends up disabled, since
        // checkAll needs both passwords.
        isMobileCheck = true;
        haveInviteCodeLayout.setVisibility(View.GONE);
        haveInviteCodeEditText.setVisibility(View.GONE);
        mMobilephoneEditText.setVisibility(View.VISIBLE);
        noInviteCodeLayout.setVisibility(View.VISIBLE);
        haveCode.setVisibility(View.VISIBLE);
        yourCode.setVisibility(View.GONE);
        checkBtn();
        mConfirmPswEditText.setText("");
        mPswEditText.setText("");
    }

    /**
     * 有邀请码状态
     */
    private void haveInviteCodeCase(){
        // Switches to invite mode, hiding the phone field and code layout and showing the user
        // name and invite code fields. Both passwords are cleared, so they must be typed again.
        isMobileCheck = false;
        haveCode.setVisibility(View.GONE);
        yourCode.setVisibility(View.VISIBLE);
        mMobilephoneEditText.setVisibility(View.GONE);
        haveInviteCodeEditText.setVisibility(View.VISIBLE);
        haveInviteCodeLayout.setVisibility(View.VISIBLE);
        noInviteCodeLayout.setVisibility(View.GONE);
        checkBtn();
        mConfirmPswEditText.setText("");
        mPswEditText.setText("");
    }

    /**
     * 检测信息是否填写完整
     */
    private boolean checkAll(){
        // Besides computing the result, this refreshes the cached mPhone and noValidCode that the
        // submit builders send. The phone is not trimmed, but the other fields are.
        mPhone = mMobilephoneEditText.getText().toString();
        noValidCode = noValidCodeEditText.getText().toString().trim();
        String psw = mPswEditText.getText().toString().trim();
        String confirmPsw = mConfirmPswEditText.getText().toString().trim();

        // True only when the shown fields (phone and code, or user name and invite code) and both
        // passwords are non-empty and the protocol box is ticked. The server check results take no
        // part in this test.
        boolean account = isMobileCheck ? !(StringUtil.isEmpty(mPhone)) && noValidCode.length() != 0
                : mSetUserName.getText().length() != 0 && haveInviteCodeEditText.getText().length() != 0;
        return account && mProtocolCheckBox.isChecked() &&
                !(StringUtil.isEmpty(psw)) && !(StringUtil.isEmpty(confirmPsw));
    }

    /**
     * 无邀请码状态下请求注册
     */
    private void noInviteCodeRequest(){
        // Compares the trimmed passwords. On a match, the password is passed through
        // StringUtil.getEncode and posted together with the cached phone and code. On a mismatch,
        // a toast is shown and nothing is sent.
        if(mPswEditText.getText().toString().trim().equals(mConfirmPswEditText.getText().toString().trim())) {
            String password = StringUtil.getEncode(mPswEditText.getText().toString().trim());
            //type,account,code,registSource,accountType,password,agreementType
            MyProjectApi.PostEntity entity = myProjectApi.getPostEntity("/regist_account",new String[]{"type", "account", "code", "registSource", "accountType", "password", "agreementType"},
                    new String[]{"2", mPhone, noValidCode, "21", "3", password, "2"}, false);
            regRequest(entity);
        } else {
            SimpleToast.showToastShort(NewRegisterActivity.this, "两次密码输入的不一致！");
        }
    }

    /**
     * 有邀请码的状态下注册请求
     */
    private void haveInviteCodeRequest(){
        // Checks run in order: user name, passwords, invite code. The first failure stops the
        // request. A password failure returns without a toast.
        String userName = mSetUserName.getText().toString().trim();
        if("".equals(userName) || !isUsernameOk){
            SimpleToast.showToastShort(NewRegisterActivity.this, "请填写6-24位字母数字下划线组合用户名！\n");
            return;
        }
        if(!checkPsw()){
            return;
        }
        String inviteCode = haveInviteCodeEditText.getText().toString().trim();
        // The invite code must be at least 6 trimmed characters long and accepted by the latest
        // server check. For example, "ABC12" fails on length before the flag is read.
        if(inviteCode.length()<6 || !isInviteCodeValid){
            SimpleToast.showToastShort(NewRegisterActivity.this, "您输入的邀请码不正确！");
            return;
        }
        // The password is encoded the same way as in phone mode before it goes into the form.
        String password = StringUtil.getEncode(mPswEditText.getText().toString().trim());
        //type,account,referralCode,registSource,accountType,password,agreementType
        MyProjectApi.PostEntity entity = myProjectApi.getPostEntity("/regist_account",new String[]{"type", "account", "referralCode", "registSource", "accountType", "password", "agreementType"},
                new String[]{"1", userName, inviteCode, "21", "3", password, "2"}, false);
        regRequest(entity);
    }

    private void regRequest(MyProjectApi.PostEntity entity) {
        // Shows a loading indicator keyed by TAG. Both listeners dismiss it first, so it does not
        // stay up after any outcome.
        showLoading(TAG, R.string.reging);

        GsonRequest<UserModel.RegisterResult> request = new GsonRequest<UserModel.RegisterResult>(entity, UserModel.RegisterResult.class, new Response.Listener<UserModel.RegisterResult>() {
            @Override
            public void onResponse(UserModel.RegisterResult result) {
                try {
                    NewRegisterActivity.this.dismissLoading(TAG);
                    int flag = result.getFlag();
                    String message = result.getMessage();

                    // On flag 1, UserEntity.create stores the returned user data and token.
                    // LoginActivity is then opened with the extra "Callback" set to true, and this
                    // screen finishes so that Back does not return to it.
                    if(flag==1){
                        UserEntity.create(result.getJsonData(), result.getToken());
                        Intent intent = new Intent(NewRegisterActivity.this, LoginActivity.class);
                        intent.putExtra("Callback", true);
                        NewRegisterActivity.this.startActivity(intent);
                        NewRegisterActivity.this.finish();
                    } else if(flag == 6){
                        SimpleToast.showToastShort(getApplicationContext(), R.string.login_tip_1);
                    } else if(flag == 7){
                        SimpleToast.showToastShort(getApplicationContext(), "您的手机号码为示例理财注销账户，如需激活，请拨打400-000-0000");
                    }else if(flag == 8){
                        SimpleToast.showToastShort(getApplicationContext(), "该手机号已注册");
                    }else if(flag == 9){
                        SimpleToast.showToastShort(getApplicationContext(), "手机验证码不正确");
                    }else if (flag == 11){
                        SimpleToast.showToastShort(getApplicationContext(), R.string.server_error_tip);
                    }else {
                        SimpleToast.showToastShort(getApplicationContext(), StringUtil.isEmpty(message)?"注册失败": message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The loading indicator is dismissed before the error type is checked, so it also
                // closes on error types that show no toast.
                NewRegisterActivity.this.dismissLoading(TAG);
                try {
                    if (volleyError instanceof NoConnectionError) {
                        SimpleToast.showToastLong(getApplicationContext(), R.string.no_connection_error);
                    } else if (volleyError instanceof NetworkError) {
                        SimpleToast.showToastLong(getApplicationContext(), R.string.network_error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        myProjectApi.addToRequestQueue(request, "dsa");
    }

    /**
     * 检测密码
     */
    private boolean checkPsw(){
        // Returns true only when the trimmed passwords are equal and non-empty. For example, "
        // abc" and "abc " compare equal after trimming.
        String psw = mPswEditText.getText().toString().trim();
        String confirmPsw = mConfirmPswEditText.getText().toString().trim();
        return psw.equals(confirmPsw)&&!(StringUtil.isEmpty(psw))&&!(StringUtil.isEmpty(confirmPsw));
    }


    @Override
    public void onClick(View view) {
        // Routes each click by view id. Views without a case fall through to default and do
        // nothing.
        switch (view.getId()) {
            case R.id.back:// 返回
                finish();
                break;
            case R.id.call_us: {// 联系我们
                // The hot line number is put into the prompt text and also passed as the dialog
                // parameter. doNegativeClick receives it back and dials it.
                String hotLine = SettingUtil.getHotLine(this);
                showDialog(
                        TAG_SHOW_DIALOG_HOT_LINE,
                        getString(R.string.hot_line_tip, hotLine),
                        getString(R.string.cancel),
                        getString(R.string.call),
                        hotLine);

            }
            break;
            case R.id.haveCode: //切换到有邀请码状态
                haveInviteCodeCase();
                break;
            case R.id.nextStep_TextView:
                // The submit path follows the current mode flag, not which fields happen to be
                // filled in.
                if (isMobileCheck) {
                    noInviteCodeRequest();
                } else {
                    haveInviteCodeRequest();
                }
                break;
            case R.id.sendIdentifying_TextView: // 获取验证码
                // Locally, the number is only checked for emptiness. Its format is left to the
                // account check that checkUserName runs with which = 1.
                mPhone = mMobilephoneEditText.getText().toString();
                if(!StringUtil.isEmpty(mPhone)){
                    checkUserName(mPhone,1);
                }else{
                    SimpleToast.showToastShort(getApplicationContext(),"请输入正确的手机号");
                }
                break;
            case R.id.userProtocol_TextView: // 用户注册协议
                Intent intent = new Intent();
                intent.setClass(this, UserProtocolActivity.class);
                startActivity(intent);
                // Turns off the transition animation when the protocol screen opens.
                overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }


    // 校验验证码
    public void getValidCode() {
        // Sends a GET with the cached mPhone and mCode. The named listener classes below handle
        // the reply.
        ValidResponse response = new ValidResponse();
        ValidError e = new ValidError();
        MyProjectApi.GetEntity entity = myProjectApi.getValidCode(mPhone,
                "8", mCode);
        GsonRequest<CodeModel.Result> request = new GsonRequest<CodeModel.Result>(Request.Method.GET, entity.getUrl(), CodeModel.Result.class, response, e);
        myProjectApi.addToRequestQueue(request, "getValidCode");
    }

    // 取验证码
    public void getCode() {
        // Requests an SMS code for the cached phone number. The flag is read from the nested data
        // body, unlike checkUserName, which reads the result's own flag.
        MyProjectApi.GetEntity entity = myProjectApi.getCreatCode(
                "8", mPhone);
        GsonRequest<CodeModel.Result> request = new GsonRequest<CodeModel.Result>(Request.Method.GET, entity.getUrl(), CodeModel.Result.class, new Response.Listener<CodeModel.Result>() {
            @Override
            public void onResponse(CodeModel.Result result) {
                try {
                    CodeModel.DataBody data = result.getDataBody();
                    int flag = data.getFlag();
                    if(flag==1){
                        mSendIdentifyingTextView.setVisibility(View.GONE);
                        countdownTextView.setVisibility(View.VISIBLE);
                        final String title = getString(R.string.register_wait_for_get);
                        // Cancels any earlier countdown, so a second successful send cannot leave
                        // two timers updating the same view.
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        // Counts down 60,000 ms in 1,000 ms ticks. A tick with 59,000 ms left
                        // shows "59" in the wait text.
                        mTimer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long l) {
                                countdownTextView.setText(String.format(title, String.valueOf(l / 1000)));
                            }

                            @Override
                            public void onFinish() {
                                // When the countdown ends, the send button comes back, relabelled
                                // for requesting another code.
                                countdownTextView.setVisibility(View.GONE);
                                mSendIdentifyingTextView.setVisibility(View.VISIBLE);
                                mSendIdentifyingTextView.setText("重新获取");
                            }
                        };
                        mTimer.start();
                        SimpleToast.showToastShort(getApplicationContext(), "验证码发送成功");
                    }else if(flag==0){
                        SimpleToast.showToastShort(getApplicationContext(), result.getMessage());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    if (volleyError instanceof NoConnectionError) {
                        SimpleToast.showToastLong(getApplicationContext(), R.string.no_connection_error);
                    } else if (volleyError instanceof NetworkError) {
                        SimpleToast.showToastLong(getApplicationContext(), R.string.network_error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        myProjectApi.addToRequestQueue(request, "da");
    }

    // 验证码返回
    public class ValidResponse implements Response.Listener<CodeModel.Result> {
        @Override
        public void onResponse(CodeModel.Result result) {
            try {
                CodeModel.DataBody data = result.getDataBody();
                int flag = data.getFlag();
                if (flag == 1 || flag == 10) {
                    isValidCode = true;
                    checkBtn();
                } else if (flag == 0) {
                    SimpleToast.showToastShort(getApplication(), R.string.identifying_code_error);
                } else if (flag == 7) {
                    SimpleToast.showToastShort(getApplication(), "验证码已过期");
                } else if (flag == 8) {
                    SimpleToast.showToastShort(getApplication(), "您输入的验证码有误，请重新输入");
                } else if(flag == 11){
                    SimpleToast.showToastShort(getApplication(), "该用户已注销");
                }else{
                    SimpleToast.showToastShort(getApplication(), R.string.server_error_tip);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismissLoadingDialog();
        }
    }

    // 验证码error
    public class ValidError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            dismissLoadingDialog();
        }
    }

    /**
     * 按下返回键时，如果是有邀请码的状态，切回无邀请码状态，否则finish本页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A hidden haveCode view means invite mode, because only haveInviteCodeCase hides it. Back
        // then returns to phone mode instead of closing. Returning true consumes the key either
        // way.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(haveCode.getVisibility() == View.GONE) {
                noInviteCodeCase();
            }else {
                finish();
            }
            return true;
        }
        // Other keys are passed to super.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops later ticks from updating views after the activity has been
        // destroyed.
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void doPositiveClick(String tag, String parameter) {

    }

    @Override
    public void doNegativeClick(String tag, String parameter) {
        // Dials the parameter, which for the hot-line dialog is the number read from SettingUtil.
        SystemUtil.call(this, parameter);
    }
}
