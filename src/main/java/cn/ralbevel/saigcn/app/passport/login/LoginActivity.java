/*
 * Runs the phone-and-password login screen: it checks input locally, sends it through
 * LoginPresenterImpl under request id 4130, and handles the reply in onMessage by the same id.
 * Text watchers keep two emptiness flags that enable the login button and show the clear icons. A
 * successful reply stores the session through LoginChecker and, one second later, closes the
 * screen with result code 200. A registration started from here (request 100) that returns result
 * 1003 also ends this screen with result 200.
 */
package cn.ralbevel.saigcn.app.passport.login;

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
import cn.ralbevel.saigcn.app.passport.findpassword.FindPasswordActivity;
import cn.ralbevel.saigcn.app.passport.register.RegisterActivity;
import cn.ralbevel.saigcn.bean.saig.LoginBean;
import cn.ralbevel.saigcn.util.InputValidator;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.util.ToastUtils;

public class LoginActivity extends BaseActivity implements LoginView, View.OnClickListener {

    /**
     * While true, login taps are ignored; only an error reply clears it, and a new screen starts clear.
     */
    public boolean submitting = false;

    private LoginPresenter presenter;
    private EditText mobileInput;
    private EditText passwordInput;
    private TextView loginButton;
    private ImageView clearMobileButton;
    private ImageView clearPasswordButton;
    private ImageView passwordToggle;

    /**
     * Track whether each field is empty; both start true, and the watchers below keep them current
     * so the login button is enabled only when neither field is empty.
     */
    private boolean mobileEmpty = true;
    private boolean passwordEmpty = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Both watchers act only in afterTextChanged, reading the field again rather than the
     * Editable. Each one recomputes the button from both flags, so clearing either field disables
     * it; for example, a saved mobile with an empty password gives mobileEmpty false and
     * passwordEmpty true, and the button stays disabled.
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
                loginButton.setEnabled(!mobileEmpty && !passwordEmpty);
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
                loginButton.setEnabled(!mobileEmpty && !passwordEmpty);
            }
        });
    }

    /**
     * Prefills the last stored mobile number with the cursor after it. Setting the text fires the
     * mobile watcher, so this must run after addTextWatchers for the flag and clear icon to match;
     * with no saved number nothing is set.
     */
    private void fillSavedMobile() {
        String savedMobile = LoginChecker.getMobile(this);
        if (!TextUtils.isEmpty(savedMobile)) {
            mobileInput.setText(savedMobile);
            mobileInput.setSelection(savedMobile.length());
        }
    }

    /**
     * Checks the mobile before the password and shows only the first failure. Only after both pass
     * are submitting set and the button relabelled, so rejected input leaves the screen ready for
     * another tap.
     */
    private void doLogin() {
        if (submitting) return;

        String mobile = mobileInput.getText().toString();
        String password = passwordInput.getText().toString();

        if (!InputValidator.isValidMobile(mobile)) {
            ToastUtils.show(this, getResources().getString(R.string.login_error_mobile));
            return;
        }
        if (!InputValidator.isValidPassword(password)) {
            ToastUtils.show(this, getResources().getString(R.string.login_error_password));
            return;
        }
        submitting = true;
        loginButton.setText(getResources().getString(R.string.login_in_progress));
        // The id 4130 is the one onMessage branches on when the reply comes back.
        presenter.request(4130, mobile, password);
    }

    /**
     * Result code 200 with an empty Intent is what this screen returns after its own successful
     * login.
     */
    private void finishWithResult() {
        setResult(200, new Intent());
        finishWithAnim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished registration counts as a login: pass its result on and close
        if (requestCode == 100) {
            if (resultCode == 1003) {
                setResult(200, data);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                doLogin();
                break;
            case R.id.register:
                // Request code 100 is the one onActivityResult checks; the find-password request
                // 101 has no branch there, so its result is ignored.
                startActivityForResultAnim(RegisterActivity.class, 100);
                break;
            case R.id.find_password:
                startActivityForResultAnim(FindPasswordActivity.class, 101);
                break;
            case R.id.clear_mobile:
                mobileInput.setText("");
                break;
            case R.id.clear_password:
                passwordInput.setText("");
                break;
            default:
                // Compares against the exact hidden-password type: if it matches, the field
                // switches to visible; any other type goes back to hidden. The cursor is then put
                // at the end of the text.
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
        presenter = new LoginPresenterImpl(this);
    }

    @Override
    protected void initViews() {
        // onLoginSuccess posts its delayed close message through this handler.
        handler = new ActivityHandler<>(this);

        mobileInput = findViewById(R.id.mobile);
        passwordInput = findViewById(R.id.password);
        loginButton = findViewById(R.id.btn_login);
        clearMobileButton = findViewById(R.id.clear_mobile);
        clearPasswordButton = findViewById(R.id.clear_password);
        passwordToggle = findViewById(R.id.password_toggle);
        TextView registerButton = findViewById(R.id.register);
        TextView findPasswordButton = findViewById(R.id.find_password);

        clearMobileButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        findPasswordButton.setOnClickListener(this);

        addTextWatchers();
        fillSavedMobile();
    }

    @Override
    protected void onMessage(Message msg) {
        // Message 4 is the delayed close posted by onLoginSuccess; 4130 is the login reply. The
        // label is restored for both outcomes, but submitting is cleared only on error, so after a
        // success further taps are ignored while the screen closes.
        switch (msg.what) {
            case 4:
                finishWithResult();
                break;
            case 4130:
                loginButton.setText(getResources().getString(R.string.login_button));
                // The cast is unchecked, so any message with what 4130 must carry a LoginBean.
                LoginBean loginD = (LoginBean) msg.obj;
                if (loginD.getErrno() != 0) {
                    submitting = false;
                    ToastUtils.show(this, loginD.getErrmsg());
                } else {
                    onLoginSuccess(loginD.getData());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Saves token, mobile, role and expiry through LoginChecker before scheduling the close
     * message 4 one second later.
     */
    private void onLoginSuccess(LoginBean.Data loginData) {
        ToastUtils.show(this, getResources().getString(R.string.login_success));
        LoginChecker.saveLogin(this,
                loginData.getToken(),
                loginData.getMobile(),
                loginData.getRole(),
                loginData.getExpire_time());
        // Close the screen a second after the success message
        handler.sendEmptyMessageDelayed(4, 1000);
    }
}
