/*
 * Lets a user sign in with an account name or phone number and a password, then sends them on once
 * the server accepts it. A tap on the login button runs validateLogin, shows a loading dialog and
 * queues a Volley POST. Its LoginResponse or LoginError callback dismisses that dialog. A success
 * flag stores the user, calls onSucceed to open the main screen with the type and JSON extras
 * received at launch, and finishes. An intent carrying a true "Callback" extra skips the form and
 * takes the same success path; RegisterIndustryActivity sends one after registration.
 */
package com.evnovik.bestwealth.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jhlc.realmwealth.R;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.Navigator;
import com.evnovik.bestwealth.main.MainActivity;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.model.UserModel;
import com.evnovik.bestwealth.ui.BaseActivity;
import com.evnovik.bestwealth.ui.SimpleDialogFragment;
import com.evnovik.bestwealth.ui.widget.SimpleToast;
import com.evnovik.bestwealth.util.AnalyticsHelper;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.SettingUtil;
import com.evnovik.bestwealth.util.StringUtil;
import com.evnovik.bestwealth.util.SystemUtil;

/**
 * 登录界面
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        SimpleDialogFragment.OnDialogClickListener {

    /**
     * Extra keys shared by getCallingIntent and onCreate; finishActivity also writes the same
     * "Type" string literally for MainActivity.
     */
    private static final String INTENT_EXTRA_PARAM_TYPE = "Type";
    private static final String INTENT_EXTRA_PARAM_OUT_JSON = "Out_Json";

    public static final String TAG = LogUtils.makeLogTag(LoginActivity.class);
    /**
     * Queue tag for the login request, kept apart from TAG, which keys the loading dialog.
     */
    public static final String TAG_REQUEST_CANCEL_1 = TAG + "$1";
    public static final String TAG_SHOW_DIALOG_HOT_LINE = TAG + "$hot_line";

    // 登录后跳转带参数使用
    private int type;
    /**
     * Both type and mOutJson are read from the launch intent in onCreate, handed to the main
     * screen by onSucceed, and reset there after one use.
     */
    private String mOutJson;

    /**
     * Defaults type to -1, which onSucceed forwards unchanged, and outJson to null.
     */
    public static Intent getCallingIntent(Context context) {
        return getCallingIntent(context, -1);
    }

    public static Intent getCallingIntent(Context context, int type) {
        return getCallingIntent(context, type, null);
    }

    /**
     * Always writes both extras, so the fallback of 0 in onCreate only applies to intents built
     * elsewhere, such as the one from gotoLogin.
     */
    public static Intent getCallingIntent(Context context, int type, String outJson) {
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(INTENT_EXTRA_PARAM_TYPE, type);
        intent.putExtra(INTENT_EXTRA_PARAM_OUT_JSON, outJson);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra(INTENT_EXTRA_PARAM_TYPE, 0);
            mOutJson = intent.getStringExtra(INTENT_EXTRA_PARAM_OUT_JSON);
            // A true "Callback" extra means the account was already stored, so the screen
            // completes at once; finish() only schedules closing, so the view setup below still
            // runs.
            if (intent.getBooleanExtra("Callback", false)) {
                onSucceed();
                finish();
            }
        }

        // 忘记密码
        findViewById(R.id.forgotPass_TextView).setOnClickListener(this);
        findViewById(R.id.login_TextView).setOnClickListener(this);
        mClearText = (ImageView) findViewById(R.id.clear_image);
        mClearText.setOnClickListener(this);
        mClearPswText = (ImageView) findViewById(R.id.clear_image_psw);
        mClearPswText.setOnClickListener(this);
        View image = findViewById(R.id.watchPass_ImageView);
        image.setOnClickListener(this);
        findViewById(R.id.call_us).setOnClickListener(this);
        findViewById(R.id.goToReg).setOnClickListener(this);

        mNameEditText = (EditText) findViewById(R.id.name_EditText);
        mPassEditText = (EditText) findViewById(R.id.pass_EditText);

        // Must run after both EditText fields are assigned, since it attaches watchers to them.
        setEditTextListener();

        // Shared API instance through which getLogin builds and queues its request.
        mApi = MyProjectApi.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports a screen view each time the activity resumes.
        AnalyticsHelper.sendScreenView("https://www.app-analytics.example/other");
    }

    // 显示隐藏用户名以及密码的"x"符号
    private void setEditTextListener() {
        // 设置手机号码输入框监听
        mNameEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs after every change, including setText("") from the clear icon, so clearing the
            // field also hides the icon.
            public void afterTextChanged(Editable s) {
                // 用户名叉
                if (s.length() > 0) {
                    mClearText.setVisibility(View.VISIBLE);
                } else {
                    mClearText.setVisibility(View.GONE);
                }
            }
        });

        // 设置密码输入框监听
        mPassEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Same rule for the password field and its clear icon.
            public void afterTextChanged(Editable s) {
                // 密码叉
                if (s.length() > 0) {
                    mClearPswText.setVisibility(View.VISIBLE);
                } else {
                    mClearPswText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_image:
                mNameEditText.setText("");
                break;
            case R.id.clear_image_psw:
                mPassEditText.setText("");
                break;
            // 忘记密码
            case R.id.forgotPass_TextView:
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, ForgotPassIdentifyingCodeActivity.class);
                startActivity(intent);
                break;

            case R.id.goToReg:// 跳转注册
                Navigator.GotoActivity(LoginActivity.this, null, null, NewRegisterActivity.class);
                break;

            case R.id.login_TextView: // 登录
                // A failed check shows a toast and no loading dialog; otherwise the dialog stays
                // until a response, an error or onDestroy dismisses it.
                if (validateLogin()) {
                    showLoading(TAG, R.string.login_ing);
                    getLogin();
                }
                break;
            case R.id.watchPass_ImageView:// 密码可见按钮
                // isHidden starts true, so the first tap reveals the password and each later tap
                // flips it back.
                if (isHidden) {
                    // 显示明文
                    mPassEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 隐藏祕文
                    mPassEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                isHidden = !isHidden;
                mPassEditText.postInvalidate();
                // Swapping the transformation method can move the cursor, so it is set back to the
                // end; an EditText holds an Editable, which is Spannable, so the cast holds.
                CharSequence charSequence = mPassEditText.getText();
                if (charSequence != null) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());// 光标定位末尾
                }
                break;
            case R.id.call_us:
                // The hot line number is placed in the message and is also passed as the dialog
                // data, which doNegativeClick dials.
                String phone = SettingUtil.getHotLine(this);
                showDialog(TAG_SHOW_DIALOG_HOT_LINE, getString(R.string.hot_line_tip, phone),
                        getString(R.string.cancel), getString(R.string.call), phone);
                break;
            default:
                break;
        }

    }

    // 带回调标记重新启动时，按登录成功处理
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Same handling as onCreate, for a callback intent delivered to an instance that already
        // exists.
        if (intent != null && intent.getBooleanExtra("Callback", false)) {
            onSucceed();
            finish();
        }
    }

    // 监听返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event still reaches super afterwards, although finishActivity has already called
        // finish().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishActivity() {
        // 返回首页
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        // This is the same 1000 that onSucceed rewrites to -1 before navigating.
        intent.putExtra("Type", 1000);
        startActivity(intent);
        finish();
    }

    // 用户名，密码验证
    public boolean validateLogin() {
        // Both fields are trimmed here, so whitespace-only input counts as empty. getLogin trims
        // only the name: a password of " ab " passes this check and is sent with its spaces.
        String mobile = mNameEditText.getText().toString().trim();
        String psw = mPassEditText.getText().toString().trim();
        if (StringUtil.isEmpty(mobile)) {
            SimpleToast.showToastShort(LoginActivity.this, "请输入正确的用户名或手机号");
            return false;
        }
        if (StringUtil.isEmpty(psw)) {
            SimpleToast.showToastShort(LoginActivity.this, R.string.input_psw);
            return false;
        }
        return true;
    }

    /**
     * @Description: 用户登录请求
     */
    public void getLogin() {
        // 用户名
        String mobile = mNameEditText.getText().toString().trim();
        // 密码
        String license = mPassEditText.getText().toString();
        LoginResponse body = new LoginResponse();
        LoginError nullBody = new LoginError();
        // Posts account, password and device_token to /cfba_login, with the key and value arrays
        // given in matching order.
        MyProjectApi.PostEntity postEntity = mApi.getPostEntity("/cfba_login", new String[]{"account", "password", "deviceToken"}, new String[]{mobile, license, device_token}, false);
        GsonRequest<UserModel.Result> snapsGsonRequest =
                new GsonRequest<>(postEntity, UserModel.Result.class, body, nullBody);
        // Queued under TAG_REQUEST_CANCEL_1 so the request can be cancelled by that tag.
        mApi.addToRequestQueue(snapsGsonRequest, TAG_REQUEST_CANCEL_1);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that is still showing if the screen closes before the login
        // request answers.
        dismissLoading(TAG);
    }

    public void onSucceed() {
        // Type 1000 is forwarded as -1: type 1000 gives navigateMainActivity(this, -1, json),
        // while 5 stays 5.
        if (type == 1000) {
            type = -1;
        }

        mNavigator.navigateMainActivity(this, type, mOutJson);
        // Reset afterwards so a later success in the same instance, for example through
        // onNewIntent, does not reuse the launch values.
        type = -1;
        mOutJson = null;
    }

    @Override
    public void doPositiveClick(String dialogTag, String data) {
        // nothing
    }

    @Override
    public void doNegativeClick(String dialogTag, String data) {
        // Only the negative button acts. Its data is the hot line set in the call_us case, so this
        // dials that number, while the positive button just closes.
        SystemUtil.call(this, data);
    }

    // 登录请求回调
    public class LoginResponse implements Response.Listener<UserModel.Result> {
        @Override
        public void onResponse(UserModel.Result response) {
            // Any exception while reading the response, such as a missing data body, ends in the
            // generic failure toast.
            try {
                dismissLoading(TAG);

                int flag = response.getDataBody().getFlag();
                String message = response.getDataBody().getMessage();

                // Flag 1 means success. Flags 2, 6, 7 and 10 get fixed messages, and 2 also clears
                // stored user data; any other flag shows the server message or a default.
                if (flag == 1) {
                    // 保存用户详细信息
                    UserEntity.create(response.getDataBody().getJsonData(), response.getDataBody().getToken());
                    // The user is stored before onSucceed navigates, and finish closes this screen
                    // last.
                    onSucceed();
                    // 添加标签
                    addTag();
                    finish();
                } else if (flag == 2) {
                    // 登录超时，清除数据重新登录
                    SimpleToast.showToastShort(getApplicationContext(), StringUtil.isEmpty(message) ? "登录超时" : message);
                    UserEntity.clear();
                } else if (flag == 6) {
                    SimpleToast.showToastShort(getApplicationContext(), R.string.login_tip_1);
                } else if (flag == 7) {
                    SimpleToast.showToastShort(getApplicationContext(), getString(R.string.tip_login_1,
                            SettingUtil.getHotLine(LoginActivity.this)));
                } else if (flag == 10) {
                    SimpleToast.showToastShort(getApplicationContext(), "此用户未注册");
                } else {
                    // 其他错误
                    SimpleToast.showToastShort(getApplicationContext(), StringUtil.isEmpty(message) ? "登录失败" : message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SimpleToast.showToastShort(getApplicationContext(), "登录失败");
            }

        }
    }

    // 登录错误回调
    public class LoginError implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                dismissLoading(TAG);
                // Volley's NoConnectionError extends NetworkError, so it is tested first; other
                // error types, such as timeouts or server errors, dismiss the dialog without any
                // message.
                if (error instanceof NoConnectionError) {
                    SimpleToast.showToastLong(getApplicationContext(),
                            R.string.no_connection_error);
                } else if (error instanceof NetworkError) {
                    SimpleToast.showToastLong(getApplicationContext(),
                            R.string.network_error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True while the password is masked; the watchPass_ImageView click flips it.
     */
    private boolean isHidden = true;// 密码显示隐藏Flag
    // 清除用户名
    private ImageView mClearText;
    // 清除密码
    private ImageView mClearPswText;
    // 用户名
    private EditText mNameEditText;
    // 密码
    private EditText mPassEditText;
    private MyProjectApi mApi;

}
