/*
 * Runs the password-reset screen, where the user enters a mobile number, an SMS code and a new
 * password. Watchers on the three inputs enable submit only when all of them are non-empty, and
 * the full format checks run when submit is pressed. Requests go to the presenter with id 4132 to
 * send a code or 4133 to reset the password. onMessage handles those ids with a PostResultBean in
 * msg.obj. It also handles message 6, which ticks a once-a-second countdown from 60, and message
 * 5, which closes the screen with result 905 one second after the success toast. The submitting
 * and requestingCode flags, together with the countdown, stop duplicate requests.
 */
package cn.ralbevel.saigcn.app.passport.findpassword;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.InputValidator;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.util.ToastUtils;

public class FindPasswordActivity extends BaseActivity
  implements FindPasswordView, View.OnClickListener {

  /**
   * Set just before the reset request and cleared only when it fails, so after a success any
   * further taps are ignored until the screen closes.
   */
  public boolean submitting = false;

  private FindPasswordPresenter presenter;

  private EditText mobileEditText;
  private EditText mobileCodeEditText;
  private EditText passwordEditText;

  private TextView submitButton;
  private TextView getCodeButton;

  private ImageView clearMobileButton;
  private ImageView clearMobileCodeButton;
  private ImageView clearPasswordButton;
  private ImageView togglePasswordButton;

  /**
   * These three flags mirror whether each input is non-empty, and the text watchers keep them
   * current.
   */
  private boolean hasMobile = false;
  private boolean hasMobileCode = false;
  private boolean hasPassword = false;

  /**
   * Seconds left before another code may be requested. Any value above 0 blocks the get-code
   * button.
   */
  private int countdown = 0;

  /**
   * True while a code request is waiting for its answer.
   */
  private boolean requestingCode = false;

  @Override
  protected void initListeners() {
    presenter = new FindPasswordPresenterImpl(this);
  }

  @Override
  protected void initViews() {
    // The handler must exist before the countdown or the success path posts delayed messages to
    // it.
    handler = new ActivityHandler<>(this);

    mobileEditText = findViewById(R.id.find_password_mobile_input);
    mobileCodeEditText = findViewById(R.id.find_password_mobile_code_input);
    passwordEditText = findViewById(R.id.find_password_password_input);

    submitButton = findViewById(R.id.find_password_button_commit);
    getCodeButton = findViewById(R.id.find_password_button_get_mobile_code);

    clearMobileButton = findViewById(R.id.find_password_icon_clear_mobile);
    clearMobileCodeButton = findViewById(R.id.find_password_icon_clear_mobile_code);
    clearPasswordButton = findViewById(R.id.find_password_icon_clear_all);
    togglePasswordButton = findViewById(R.id.find_password_icon_show_password);

    getCodeButton.setOnClickListener(this);
    clearMobileButton.setOnClickListener(this);
    clearMobileCodeButton.setOnClickListener(this);
    clearPasswordButton.setOnClickListener(this);
    togglePasswordButton.setOnClickListener(this);
    submitButton.setOnClickListener(this);

    addInputWatchers();

    // Runs after the watchers are added so that filling in the saved number updates hasMobile and
    // shows the clear icon.
    fillSavedMobile();
  }

  private void showResetSuccess() {
    ToastUtils.show(this,
        getResources().getString(R.string.find_password_success));

    // The one-second delay before message 5 lets the success toast be seen before the screen
    // closes.
    handler.sendEmptyMessageDelayed(5, 1000);
  }

  private void addInputWatchers() {
    mobileEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        hasMobile = !TextUtils.isEmpty(mobileEditText.getText());
        clearMobileButton.setVisibility(hasMobile ? View.VISIBLE : View.GONE);

        // This only enables submit on non-empty fields, and submitForm still checks the formats.
        submitButton.setEnabled(hasMobile && hasMobileCode && hasPassword);
      }
    });

    mobileCodeEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        hasMobileCode = !TextUtils.isEmpty(mobileCodeEditText.getText());
        clearMobileCodeButton.setVisibility(hasMobileCode ? View.VISIBLE : View.GONE);

        submitButton.setEnabled(hasMobile && hasMobileCode && hasPassword);
      }
    });

    passwordEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        hasPassword = !TextUtils.isEmpty(passwordEditText.getText());
        clearPasswordButton.setVisibility(hasPassword ? View.VISIBLE : View.GONE);

        submitButton.setEnabled(hasMobile && hasMobileCode && hasPassword);
      }
    });
  }

  private void fillSavedMobile() {
    String savedMobile = LoginChecker.getMobile(this);
    if (!TextUtils.isEmpty(savedMobile)) {
      mobileEditText.setText(savedMobile);
      // Puts the cursor at the end of the filled-in number.
      mobileEditText.setSelection(savedMobile.length());
    }
  }

  private void submitForm() {
    // 正在提交找密码请求时,不允许反复点击
    if (submitting) {
      return;
    }

    String mobile = mobileEditText.getText().toString();
    String mobileCode = mobileCodeEditText.getText().toString();
    String password = passwordEditText.getText().toString();

    // The checks run in the order mobile, code, password, and the first one that fails shows its
    // own toast and stops.
    if (!InputValidator.isValidMobile(mobile)) {
      ToastUtils.show(this,
          getResources().getString(R.string.login_error_mobile));
      return;
    }

    if (!InputValidator.isValidCode(mobileCode)) {
      ToastUtils.show(this,
          getResources().getString(R.string.login_error_code));
      return;
    }

    if (!InputValidator.isValidPassword(password)) {
      ToastUtils.show(this,
          getResources().getString(R.string.login_error_password));
      return;
    }

    // Set before the request goes out so that a second tap while it is waiting returns at once.
    submitting = true;

    submitButton.setText(
        getResources().getString(R.string.find_password_submitting));

    // The arguments go in the order mobile, code, password, which are the positions the presenter
    // reads for id 4133.
    presenter.request(4133, mobile, mobileCode, password);
  }

  private void finishWithResult() {
    Intent i = new Intent();
    // Result 905 goes back with an empty intent.
    setResult(905, i);
    finish();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // 清除手机号码
      case R.id.find_password_icon_clear_mobile:
        mobileEditText.setText("");
        break;

      // 清除验证码
      case R.id.find_password_icon_clear_mobile_code:
        mobileCodeEditText.setText("");
        break;

      // 清除登录密码
      case R.id.find_password_icon_clear_all:
        passwordEditText.setText("");
        break;

      // 显示或隐藏密码
      case R.id.find_password_icon_show_password:
        // Switches between the two input types. Any type other than 0x81, including the one the
        // layout starts with if it differs, switches to 0x81.
        if (passwordEditText.getInputType() == 0x81) {
          passwordEditText.setInputType(0x91);
          togglePasswordButton.setImageResource(R.drawable.ic_password_visible);
        } else {
          passwordEditText.setInputType(0x81);
          togglePasswordButton.setImageResource(R.drawable.ic_password_hidden);
        }

        // Changing the input type can move the cursor, so it is put back at the end of the text.
        passwordEditText.setSelection(passwordEditText.getText().length());
        break;

      // 获取短信验证码
      case R.id.find_password_button_get_mobile_code:
        // No new code request while the countdown is running or a request is still waiting.
        if (countdown > 0 || requestingCode) return;

        String mobile = mobileEditText.getText().toString();
        if (!InputValidator.isValidMobile(mobile)) {
          ToastUtils.show(this,
              getResources().getString(R.string.login_error_mobile));
          return;
        }

        requestingCode = true;
        // Sends the mobile number with the action text "findpassword" as id 4132.
        presenter.request(4132, mobile, "findpassword");
        break;

      // 提交密码
      case R.id.find_password_button_commit:
        submitForm();
        break;
    }
  }

  @Override
  protected void onMessage(Message msg) {
    switch (msg.what) {
      case 4132:
        // Cleared for both success and failure so the button works again.
        requestingCode = false;
        PostResultBean getSmsCodeResult = (PostResultBean) msg.obj;
        if (getSmsCodeResult.getErrno() == 0) {
          ToastUtils.show(this,
              getResources().getString(R.string.mobile_code_sent));

          // Message 6 is sent at once so the first tick shows 60 with no delay.
          countdown = 60;
          handler.sendEmptyMessage(6);
        } else {
          getCodeButton.setText(
              getResources().getString(R.string.get_mobile_code));

          ToastUtils.show(this, getSmsCodeResult.getErrmsg());
        }
        break;

      case 4133:
        // The submit label goes back to normal whatever the result.
        submitButton.setText(
            getResources().getString(R.string.find_password_submit));

        PostResultBean findPasswordResult = (PostResultBean) msg.obj;
        if (findPasswordResult.getErrno() == 0) {
          showResetSuccess();
        } else {
          // 允许再次提交
          submitting = false;

          ToastUtils.show(this, findPasswordResult.getErrmsg());
        }
        break;

      case 6:
        getCodeButton.setText(
            String.format(getResources().getString(R.string.mobile_code_countdown),
                countdown));

        // For example, the tick that shows 1 drops countdown to 0 and restores the get-code label
        // straight away, so the visible numbers are 60 down to 2, one second each.
        countdown--;

        if (countdown <= 0) {
          getCodeButton.setText(
              getResources().getString(R.string.get_mobile_code));
        } else {
          handler.sendEmptyMessageDelayed(6, 1000);
        }
        break;

      case 5: // 密码重设成功
        // Runs one second after the success toast that showResetSuccess schedules.
        finishWithResult();
        break;
    }
  }

  @Override
  protected int getLayoutId() {
    // The ids read in initViews must exist in this layout.
    return R.layout.activity_find_password;
  }
}
