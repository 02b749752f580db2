/*
 * Second step of publishing: for the item id received from step one, the seller picks an auction
 * start time and enters a starting price, a step value, a toggle and a number, then submits them.
 * initViews sets defaults and builds the time picker. Choosing a time in the picker is the only
 * call to setSubmitEnabled, so nothing can be submitted before that. submit parses the numeric
 * fields, checks the start time and price, and sends the request. A success reply posts message 19
 * half a second later, which clears submitting and opens the item's detail screen.
 */
package cn.ralbevel.saigcn.app.appauction.me.seller.goods;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsDetailActivity;
import cn.ralbevel.saigcn.app.auction.api.AuctionApiClient;
import cn.ralbevel.saigcn.app.auction.api.PresenterContract;
import cn.ralbevel.saigcn.app.auction.api.ViewContract;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.DateUtil;
import cn.ralbevel.saigcn.util.DialogUtils;
import cn.ralbevel.saigcn.util.ToastUtils;
import cn.ralbevel.saigcn.widget.FormItemView;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;
import java.util.Date;

public class AuctionGoodsPublishStep2Activity extends BaseActivity implements ViewContract {

  /**
   * Both constants are in seconds and are multiplied by 1000 into milliseconds in showTimePicker.
   */
  private static final Integer START_OFFSET_SECONDS = 600;//10分钟
  private static final Integer RANGE_SECONDS = 604800;//7天

  /**
   * Boxed Long; it is unboxed for the comparison with 0L in goToDetail.
   */
  private Long goodsId;
  /**
   * Becomes true only when a time is picked; submit returns silently while it is false.
   */
  private boolean enabled;
  /**
   * Set when a request is sent. It is cleared on a failure reply or when message 19 opens the
   * detail screen.
   */
  private boolean submitting;

  private TitleBar titleBar;
  private FormItemView startTimeView, stepView, priceView, toggleView, descView;

  private TimePickerView timePicker;

  private PresenterContract apiRequester;

  @Override
  protected int getLayoutId () {
    return R.layout.auction_activity_goods_publish_step2;
  }

  @Override
  protected void initData () {
    super.initData();

    goodsId = getIntent().getLongExtra("id", 0L);
  }

  @Override
  protected void initListeners () {
    handler = new ActivityHandler<>(this);
    apiRequester = new AuctionApiClient(this);
  }

  @Override
  protected void initViews () {
    initTitleBar();

    startTimeView = findViewById(R.id.start_time_view);
    stepView = findViewById(R.id.step_view);
    priceView = findViewById(R.id.price_view);
    toggleView = findViewById(R.id.toggle_view);
    descView = findViewById(R.id.desc_view);

    // The default price of 100 already passes the 1 to 100000 check in submit; the step defaults
    // to 0.
    stepView.setText("0");
    priceView.setText("100");
    descView.setText("");

    startTimeView.setOnPickerClickListener(new FormItemView.OnPickerClickListener() {
      @Override
      public void onPickerClick (String textString) {
        // Focus is moved to the field and the keyboard hidden, so the picker dialog is not shown
        // under an open keyboard.
        if (timePicker != null) {
          startTimeView.requestFocus();
          toggleKeyboard(false);
          timePicker.show(startTimeView);
        }
      }
    });

    // The current time becomes the picker's initial selection, converted through DateUtil into a
    // Calendar.
    showTimePicker(DateUtil.toCalendar(DateUtil.fromDate(new Date(System.currentTimeMillis()))));
  }

  private void initTitleBar () {
    titleBar = findViewById(R.id.title_bar);
    titleBar.setTitleBarClickListener(new TitleBar.TitleBarClickListener() {
      @Override
      public void onLeftClick (View v) {
        // Asks for confirmation only once a start time has been chosen.
        if (!TextUtils.isEmpty(startTimeView.getText())) {
          DialogUtils.showConfirmDialog(AuctionGoodsPublishStep2Activity.this, R.string.topic_cancel_title, new
              DialogInterface.OnClickListener() {
                @Override
                public void onClick (DialogInterface dialog, int which) {
                  finishWithAnim();
                }
              });
        } else {
          finishWithAnim();
        }
      }

      @Override
      public void onRightClick (View v) {
        submit();
      }
    });
  }

  @Override
  protected void onActivityResult (int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards the code to step one, which closes in turn.
    if (resultCode == 22001) {
      setResult(resultCode);
      finish();
    }
  }

  public void submit () {
    if (!enabled) {
      return;
    } else if (submitting) {
      ToastUtils.show(this, getResources().getString(R.string.publishing));
      return;
    }
    String startTime = startTimeView.getText();
    int startPrice = 0;
    // An empty price resets the field to "0" and leaves startPrice at 0. Non-numeric text such as
    // "12a" also gives 0, so both are rejected by the range check below.
    if (TextUtils.isEmpty(priceView.getText())) {
      priceView.setText("0");
    } else {
      try {
        startPrice = Integer.parseInt(priceView.getText());
      } catch (NumberFormatException e) {
        startPrice = 0;
      }
    }
    int step = 0;
    // Empty or non-numeric step text becomes 0, and the step is sent without any range check.
    if (TextUtils.isEmpty(stepView.getText())) {
      stepView.setText("0");
    } else {
      try {
        step = Integer.parseInt(stepView.getText());
      } catch (NumberFormatException e) {
        step = 0;
      }
    }
    // The switch state is sent as 1 or 0.
    int indeedData = toggleView.isChecked() ? 1 : 0;
    int capacityNumber = 0;
    // The description field is parsed as an integer; empty or non-numeric text sends 0.
    if (TextUtils.isEmpty(descView.getText())) {
      descView.setText("");
    } else {
      try {
        capacityNumber = Integer.parseInt(descView.getText());
      } catch (NumberFormatException e) {
        capacityNumber = 0;
      }
    }

    // The start time is checked first, then the price must be 1 to 100000 inclusive.
    if (TextUtils.isEmpty(startTime)) {
      ToastUtils.show(this, getResources().getString(R.string.auction_topic_starttime));
      return;
    } else if (startPrice < 1 || startPrice > 100000) {
      ToastUtils.show(this, getResources().getString(R.string.auction_topic_starprice));
      return;
    }
    submitting = true;
    ToastUtils.show(this, getResources().getString(R.string.publishing));
    // The reply arrives in onMessage under 12329.
    apiRequester.request(12329, goodsId, startTime, startPrice, step,
        indeedData, capacityNumber);
  }

  private void setSubmitEnabled (boolean enabled) {
    this.enabled = enabled;
    titleBar.getRightView().setTextColor(getResources().getColor(enabled ? R.color
        .auction_mykuaikan_publish : R.color.auction_bg_333));
  }

  private void goToDetail () {
    if (goodsId == 0L) {
      return;
    }
    Intent goodsDetail = new Intent(AuctionGoodsPublishStep2Activity.this,
        AuctionGoodsDetailActivity.class);
    goodsDetail.putExtra("id", goodsId);
    // The detail screen is started for a result with 21001; onActivityResult here reacts only to
    // 22001.
    goodsDetail.putExtra("paramFromSubmit", true);
    startActivityForResultAnim(goodsDetail, 21001);
  }

  @Override
  protected void onMessage (Message msg) {
    switch (msg.what) {
      case 19:
        submitting = false;
        goToDetail();
        break;
      case 12329:
        PostResultBean postResultBean = (PostResultBean) msg.obj;
        if (postResultBean.getErrno() == 0) {
          ToastUtils.show(this, getResources().getString(R.string.success));
          // The detail screen opens 500 ms later through message 19, which also clears submitting.
          this.handler.sendEmptyMessageDelayed(19, 500);
        } else {
          submitting = false;
          ToastUtils.show(this, postResultBean.getErrmsg());
        }
        break;
    }
  }

  private void showTimePicker (Calendar selectDate) {
    // 开始时间范围为当前时间后十分钟
    long startTime = System.currentTimeMillis() + START_OFFSET_SECONDS * 1000;
    long endTime = startTime + RANGE_SECONDS * 1000;

    TimePickerBuilder mTimePickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
      @Override
      public void onTimeSelect (Date date, View v) {
        // The minute-level format matches the picker columns set below, so seconds are never part
        // of the start time.
        startTimeView.setText(DateUtil.formatDate(date, "yyyy-MM-dd HH:mm"));
        setSubmitEnabled(true);
      }
    });
    mTimePickerBuilder.setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
      @Override
      public void onTimeSelectChanged (Date date) {
      }
    });

    // Shows year, month, day, hour and minute columns, and hides seconds.
    mTimePickerBuilder.setType(new boolean[]{true, true, true, true, true, false});
    mTimePickerBuilder.isDialog(true);
    mTimePickerBuilder.setDate(selectDate);
    mTimePickerBuilder.setRangDate(DateUtil.toCalendar(startTime),
        DateUtil.toCalendar(endTime));
    timePicker = mTimePickerBuilder.build();

    // A dialog exists only because isDialog(true) is set. It is stretched to full width and
    // anchored at the bottom with a slide animation.
    Dialog mDialog = timePicker.getDialog();
    if (mDialog != null) {
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
          .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
      params.leftMargin = 0;
      params.rightMargin = 0;
      timePicker.getDialogContainerLayout().setLayoutParams(params);
      Window dialogWindow = mDialog.getWindow();
      if (dialogWindow != null) {
        dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
        dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
      }
    }
  }

  /**
   * Shows or hides the soft keyboard for the focused view. With no focused view it falls back to
   * toggleSoftInput, and it does nothing when the input service is unavailable.
   */
  protected void toggleKeyboard (boolean show) {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    if (imm == null) {
      return;
    }
    if (show) {
      if (getCurrentFocus() != null) {
        imm.showSoftInput(getCurrentFocus(), 0);
      } else {
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
      }
    } else {
      if (getCurrentFocus() != null) {
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
      } else {
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
      }
    }
  }
}
