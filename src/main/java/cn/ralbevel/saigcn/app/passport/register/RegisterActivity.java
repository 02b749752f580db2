/*
 * Runs the registration screen for mobile number, SMS code and password. The code button sends
 * request 4132 and, once a code is sent, starts a 60-second countdown driven by message 6 that
 * blocks further code requests; the submit button validates all three fields and sends request
 * 4131. Replies arrive in onMessage under the same ids. A successful registration stores the
 * session through LoginChecker and, a second later, finishes with result code 1003, which
 * LoginActivity forwards as its own result 200.
 */
package cn.ralbevel.saigcn.app.passport.register;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.bean.saig.LoginBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.InputValidator;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.util.ToastUtils;

public class RegisterActivity extends BaseActivity implements RegisterView, View.OnClickListener {

    /**
     * Blocks repeat submits; only an error reply clears it, and a new screen starts clear.
     */
    public boolean submitting = false;

    private RegisterPresenter presenter;
    private EditText mobileInput;
    private EditText codeInput;
    private EditText passwordInput;
    private TextView submitButton;
    private TextView sendCodeButton;
    private ImageView clearMobileButton;
    private ImageView clearCodeButton;
    private ImageView clearPasswordButton;
    private ImageView passwordToggle;

    /**
     * Emptiness flags for the three fields; the submit button is enabled only when all three are
     * false.
     */
    private boolean mobileEmpty = true;
    private boolean codeEmpty = true;
    private boolean passwordEmpty = true;

    // Seconds left before another code may be requested
    private int countdown = 0;

    /**
     * True from sending a code request until its reply arrives, so a second tap cannot send a
     * duplicate request while the first is pending.
     */
    private boolean requestingCode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * Each watcher recomputes the submit button from all three flags, so emptying any one field
     * disables it.
     */
    private void addTextWatchers() {
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mobileEmpty = TextUtils.isEmpty(mobileInput.getText());
                clearMobileButton.setVisibility(mobileEmpty ? View.GONE : View.VISIBLE);
                submitButton.setEnabled(!mobileEmpty && !codeEmpty && !passwordEmpty);
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                codeEmpty = TextUtils.isEmpty(codeInput.getText());
                clearCodeButton.setVisibility(codeEmpty ? View.GONE : View.VISIBLE);
                submitButton.setEnabled(!mobileEmpty && !codeEmpty && !passwordEmpty);
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordEmpty = TextUtils.isEmpty(passwordInput.getText());
                clearPasswordButton.setVisibility(passwordEmpty ? View.GONE : View.VISIBLE);
                submitButton.setEnabled(!mobileEmpty && !codeEmpty && !passwordEmpty);
            }
        });
    }

    /**
     * Prefills the stored mobile number; it must follow addTextWatchers so the resulting text
     * change updates mobileEmpty and the clear icon.
     */
    private void fillSavedMobile() {
        String savedMobile = LoginChecker.getMobile(this);
        if (!TextUtils.isEmpty(savedMobile)) {
            mobileInput.setText(savedMobile);
            mobileInput.setSelection(savedMobile.length());
        }
    }

    /**
     * Checks mobile, then code, then password, stopping at the first failure with its message;
     * submitting is set only once all three pass.
     */
    private void doRegister() {
        if (submitting) return;

        String mobile = mobileInput.getText().toString();
        String code = codeInput.getText().toString();
        String password = passwordInput.getText().toString();

        if (!InputValidator.isValidMobile(mobile)) {
            ToastUtils.show(this, getResources().getString(R.string.login_error_mobile));
            return;
        }
        if (!InputValidator.isValidCode(code)) {
            ToastUtils.show(this, getResources().getString(R.string.login_error_code));
            return;
        }
        if (!InputValidator.isValidPassword(password)) {
            ToastUtils.show(this, getResources().getString(R.string.login_error_password));
            return;
        }
        submitting = true;
        submitButton.setText(getResources().getString(R.string.register_in_progress));
        // Parameters go as mobile, code, password; RegisterPresenterImpl reads them by position in
        // that order.
        presenter.request(4131, mobile, code, password);
    }

    private void finishWithResult() {
        // Result code 1003 is the value LoginActivity checks for its request 100 before closing
        // itself with result 200.
        setResult(1003, new Intent());
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The submit button uses the btn_login id.
            case R.id.btn_login:
                doRegister();
                break;
            case R.id.get_code:
                // Taps during the countdown or while a code is being requested do nothing.
                if (countdown > 0 || requestingCode) break;
                String mobile = mobileInput.getText().toString();
                // An invalid number shows the mobile error and leaves requestingCode false, so the
                // user can retry at once.
                if (!InputValidator.isValidMobile(mobile)) {
                    ToastUtils.show(this, getResources().getString(R.string.login_error_mobile));
                    return;
                }
                requestingCode = true;
                // The second parameter is sent as the action field of the code request.
                presenter.request(4132, mobile, "register");
                break;
            case R.id.clear_mobile:
                mobileInput.setText("");
                break;
            case R.id.clear_code:
                codeInput.setText("");
                break;
            case R.id.clear_password:
                passwordInput.setText("");
                break;
            default:
                // Same toggle as the login screen: the exact hidden-password type flips to
                // visible, any other type to hidden, then the cursor goes to the end.
                if (v.getId() == R.id.password_toggle) {
                    if (passwordInput.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        passwordToggle.setImageResource(R.drawable.ic_password_visible);
                    } else {
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        passwordToggle.setImageResource(R.drawable.ic_password_hidden);
                    }
                    passwordInput.setSelection(passwordInput.getText().length());
                }
                break;
        }
    }

    @Override
    protected void initListeners() {
        presenter = new RegisterPresenterImpl(this);
    }

    @Override
    protected void initViews() {
        handler = new ActivityHandler<>(this);

        mobileInput = findViewById(R.id.mobile);
        codeInput = findViewById(R.id.code);
        passwordInput = findViewById(R.id.password);
        submitButton = findViewById(R.id.btn_login);
        sendCodeButton = findViewById(R.id.get_code);
        clearMobileButton = findViewById(R.id.clear_mobile);
        clearCodeButton = findViewById(R.id.clear_code);
        clearPasswordButton = findViewById(R.id.clear_password);
        passwordToggle = findViewById(R.id.password_toggle);

        sendCodeButton.setOnClickListener(this);
        clearMobileButton.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        addTextWatchers();
        fillSavedMobile();
    }

    @Override
    protected void onMessage(Message msg) {
        // 4132 and 4131 are the replies to the code and register requests, 5 is the delayed close,
        // and 6 is a countdown tick.
        switch (msg.what) {
            case 4132:
                // requestingCode is cleared for both outcomes; on error the label is reset and
                // countdown stays 0, so the user may ask again straight away.
                requestingCode = false;
                PostResultBean codeResult = (PostResultBean) msg.obj;
                if (codeResult.getErrno() != 0) {
                    sendCodeButton.setText(getResources().getString(R.string.get_mobile_code));
                    ToastUtils.show(this, codeResult.getErrmsg());
                } else {
                    ToastUtils.show(this, getResources().getString(R.string.mobile_code_sent));
                    countdown = 60;
                    // Sending the first tick with no delay shows the starting count at once.
                    handler.sendEmptyMessage(6);
                }
                break;
            case 4131:
                // The label is restored for both outcomes; submitting is cleared only on error, so
                // taps stay ignored while a successful screen closes.
                submitButton.setText(getResources().getString(R.string.register_button));
                LoginBean loginD = (LoginBean) msg.obj;
                if (loginD.getErrno() != 0) {
                    submitting = false;
                    ToastUtils.show(this, loginD.getErrmsg());
                } else {
                    onRegisterSuccess(loginD.getData());
                }
                break;
            case 5:
                finishWithResult();
                break;
            case 6:
                // One countdown tick per second until the code button is usable again
                sendCodeButton.setText(String.format(getResources().getString(R.string.mobile_code_countdown), countdown));
                // Starting from 60, each tick shows the current value and then decrements, so 60
                // down to 2 each stay for a second; the tick that shows 1 drops countdown to 0 and
                // resets the label in the same call, about 59 seconds after the first tick. Code
                // taps stay blocked until countdown reaches 0.
                countdown--;
                if (countdown <= 0) {
                    sendCodeButton.setText(getResources().getString(R.string.get_mobile_code));
                } else {
                    handler.sendEmptyMessageDelayed(6, 1000);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A registration reply carries the same login data as a login, so the session is saved the
     * same way before close message 5 is scheduled one second later.
     */
    private void onRegisterSuccess(LoginBean.Data loginData) {
        ToastUtils.show(this, getResources().getString(R.string.register_success));
        LoginChecker.saveLogin(this,
                loginData.getToken(),
                loginData.getMobile(),
                loginData.getRole(),
                loginData.getExpire_time());
        handler.sendEmptyMessageDelayed(5, 1000);
    }
}
