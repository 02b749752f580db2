/*
 * First step of publishing an auction item: the seller enters a title, a description and up to six
 * photos, which are sent through the API client before the second step opens. initData uses the
 * apiRequester created in initListeners, so that method must run first; when an "id" extra above
 * zero is given, it fetches the item so onMessage can fill the title and description. The text
 * watchers, the gallery result and updatePublishButton keep canPublish in step with whether all
 * three inputs are non-empty, and submit checks that flag and the length limits before sending.
 * The selectedPhotos list is shared by the adapter, the gallery, the preview-delete receiver and
 * the request. A successful reply stores the returned id and opens step two with it.
 */
package cn.ralbevel.saigcn.app.appauction.me.seller.goods;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.me.seller.adapter.PhotoGridAdapter;
import cn.ralbevel.saigcn.app.auction.api.AuctionApiClient;
import cn.ralbevel.saigcn.app.auction.api.PresenterContract;
import cn.ralbevel.saigcn.app.auction.api.ViewContract;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.bean.auction.AuctionGoodsInfoBean;
import cn.ralbevel.saigcn.bean.mall.PublishGoodsResultBean;
import cn.ralbevel.saigcn.extend.FullyGridLayoutManager;
import cn.ralbevel.saigcn.extend.GlideImageLoader;
import cn.ralbevel.saigcn.extend.MyEditText;
import cn.ralbevel.saigcn.util.DialogUtils;
import cn.ralbevel.saigcn.util.ToastUtils;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;

import java.util.ArrayList;
import java.util.List;

public class AuctionGoodsPublishActivity extends BaseActivity implements ViewContract {

  /**
   * Zero means a new item. It is set from the "id" extra and replaced by the id the server returns
   * after publishing, and goToStep2 does nothing while it is still zero.
   */
  private long goodsId;
  /**
   * True from the moment a request is sent until a failure reply or goToStep2; while it is set,
   * submit shows a toast instead of sending again.
   */
  private boolean publishing;
  /**
   * Mirrors the colour of the right title-bar button set by updatePublishButton; submit returns
   * silently while this is false.
   */
  private boolean canPublish;

  private TitleBar titleBar;
  private EditText titleEdit;
  private MyEditText contentEdit;
  private PhotoGridAdapter photoAdapter;

  private PresenterContract apiRequester;
  private PictureParameterStyle pictureStyle;

  private PictureCropParameterStyle cropStyle;
  /**
   * Caps both the adapter grid and the gallery's maxSelectNum, so changing it changes both.
   */
  private int maxPhotoCount = 6;//照片限制数量
  //已选中的图片
  private List<LocalMedia> selectedPhotos = new ArrayList<>();


  @Override
  protected int getLayoutId () {
    return R.layout.auction_activity_goods_publish;
  }

  @Override
  protected void initData () {
    super.initData();

    // With the 0L default no prefill request is made.
    goodsId = getIntent().getLongExtra("id", 0L);
    Log.d("goodsId:", "" + goodsId);
    if (goodsId > 0) {
      // The reply comes back to onMessage under the same code, 12343, which copies the name and
      // description into the editors.
      apiRequester.request(12343, goodsId);
    }
  }

  @Override
  protected void initListeners () {
    handler = new ActivityHandler<>(this);
    apiRequester = new AuctionApiClient(this);
  }

  @Override
  protected void initViews () {
    initTitleBar();

    initInputs();

    initPictureStyle();

    initPhotoList();
  }

  /**
   * 初始化输入信息
   */
  private void initInputs () {
    titleEdit = findViewById(R.id.et_goods_title);
    contentEdit = findViewById(R.id.et_goods_content);
    // Cleared before the watchers are attached, so this reset does not run the enable check.
    titleEdit.setText("");
    contentEdit.setText("");

    titleEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged (CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged (CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged (Editable s) {
        // The button is enabled only when the untrimmed title and content are non-empty and at
        // least one photo is chosen. For example, title "a", content " " and one photo enables it,
        // but submit still rejects that input on the trimmed length limits.
        boolean hasTitle = (s.length() > 0);
        boolean hasContent = contentEdit.getText().toString().length() > 0;
        boolean hasPics = selectedPhotos.size() > 0;
        boolean enable = hasTitle && hasContent && hasPics;
        updatePublishButton(enable);
      }
    });
    contentEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged (CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged (CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged (Editable s) {
        // Same rule as the title watcher, evaluated from the description side.
        boolean hasTitle = titleEdit.getText().toString().length() > 0;
        boolean hasContent = s.length() > 0;
        boolean hasPics = selectedPhotos.size() > 0;
        boolean enable = hasTitle && hasContent && hasPics;
        updatePublishButton(enable);
      }
    });
  }

  private void initTitleBar () {
    titleBar = findViewById(R.id.title_bar);
    titleBar.setTitleBarClickListener(new TitleBar.TitleBarClickListener() {
      @Override
      public void onLeftClick (View v) {
        // Leaves without asking only when the trimmed title and content are empty and no photo is
        // selected; any input brings up the confirm dialog first.
        if (TextUtils.isEmpty(titleEdit.getText().toString().trim()) && TextUtils.isEmpty(contentEdit
            .getText().toString().trim()) && selectedPhotos.size() <= 0) {
          finishWithAnim();
        } else {
          DialogUtils.showConfirmDialog(AuctionGoodsPublishActivity.this, R.string.topic_cancel_title, new
              DialogInterface.OnClickListener() {
                @Override
                public void onClick (DialogInterface dialog, int which) {
                  finishWithAnim();
                }
              });
        }
      }

      @Override
      public void onRightClick (View v) {
        submit();
      }
    });
  }

  private void initPictureStyle () {
    {
      // One style object is used both for the gallery picker and for the external image preview.
      pictureStyle = new PictureParameterStyle();
      pictureStyle.isChangeStatusBarFontColor = false;

      pictureStyle.isOpenCompletedNumStyle = false;
      // 是否改变状态栏字体颜色(黑白切换)
      pictureStyle.isOpenCheckNumStyle = false;
      // 状态栏背景色
      pictureStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
      // 导航栏背景色
      pictureStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
      // 相册列表标题栏右侧上三角箭头
      pictureStyle.pictureTitleUpResId = R.drawable.picture_icon_arrow_up;
      // 相册列表标题栏右侧下三角箭头
      pictureStyle.pictureTitleDownResId = R.drawable.picture_icon_arrow_down;
      // 相册文件夹列表选中图标
      pictureStyle.pictureFolderCheckedDotStyle = R.drawable.ic_orange_checked;

      // 相册返回箭头
      pictureStyle.pictureLeftBackIcon = R.drawable.picture_icon_back;
      // 标题栏字体颜色
      pictureStyle.pictureTitleTextColor = ContextCompat.getColor(AuctionGoodsPublishActivity.this, R
          .color.picture_color_white);
      pictureStyle.pictureCancelTextColor = ContextCompat.getColor(AuctionGoodsPublishActivity.this, R
          .color.picture_color_white);
      // 标题栏背景色
      pictureStyle.pictureBottomBgColor = ContextCompat.getColor(AuctionGoodsPublishActivity.this, R
          .color.picture_color_light_grey);
      pictureStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
      // 相册列表ListView背景色
      pictureStyle.pictureCompleteTextColor = ContextCompat.getColor(AuctionGoodsPublishActivity.this, R
          .color.picture_color_grey);
      // 相册列表底部背景色
      pictureStyle.pictureUnCompleteTextColor = ContextCompat.getColor(AuctionGoodsPublishActivity.this, R
          .color.picture_color_white);
      // 相册列表勾选图片
      pictureStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;
      // 相册列表底下预览文字色值
      pictureStyle.picturePreviewTextColor = ContextCompat.getColor(AuctionGoodsPublishActivity.this, R
          .color.picture_color_grey);

      // 相册列表底下不可预览文字色值
      pictureStyle.pictureUnPreviewTextColor = ContextCompat.getColor(AuctionGoodsPublishActivity.this,
          R.color.picture_color_white);

      // 已完成文字色值
      pictureStyle.picturePreviewBottomBgColor = ContextCompat.getColor(AuctionGoodsPublishActivity.this, R
          .color.picture_color_light_grey);
      // 预览界面底部背景色
      pictureStyle.pictureOriginalFontColor = ContextCompat.getColor(AuctionGoodsPublishActivity.this, R
          .color.picture_color_green);
      // 外部预览图片删除按钮
      pictureStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;
      // 原图按钮勾选效果
      pictureStyle.pictureOriginalControlStyle = R.drawable.picture_original_checkbox;
      // 是否显示原图控制按钮
      pictureStyle.pictureExternalPreviewGonePreviewDelete = true;

      // 设置小蓝点的背景
      pictureStyle.pictureNavBarColor = Color.parseColor("#393a3e");
    }

    // The crop screen reuses the picture style's status-bar font flag, so both screens behave the
    // same.
    cropStyle = new PictureCropParameterStyle(
        ContextCompat.getColor(this, R.color.color_crop_bar),
        ContextCompat.getColor(this, R.color.color_crop_bar),
        Color.parseColor("#393a3e"),
        ContextCompat.getColor(this, R.color.picture_color_green),
        pictureStyle.isChangeStatusBarFontColor);
  }

  private void initPhotoList () {
    RecyclerView photoRv = findViewById(R.id.rv_goods_photos);
    photoRv.setHasFixedSize(true);
    // Three columns with 8dp spacing converted to pixels, matching the three spans of the layout
    // manager below.
    photoRv.addItemDecoration(new com.luck.picture.lib.decoration.GridSpacingItemNotBothDecoration(3, ScreenUtils.dip2px(this, 8.0F), true, true));

    FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager
        .VERTICAL, false);
    photoRv.setLayoutManager(manager);
    // photoListener is declared further down, but field initialisers run before initViews, so it
    // is already non-null here.
    photoAdapter = new PhotoGridAdapter(this, manager, photoListener);
    photoAdapter.setMaxCount(maxPhotoCount);
    // The adapter receives the same list object; onActivityResult calls setList again because it
    // replaces the field with a new list.
    photoAdapter.setList(selectedPhotos);
    photoRv.setAdapter(photoAdapter);

    photoAdapter.setOnItemClickListener((position, v) -> {
      // The tapped position indexes selectedPhotos directly.
      if (selectedPhotos.size() > 0) {
        LocalMedia media = selectedPhotos.get(position);
        // Mime type codes 2 and 3 open the external video and audio players; any other value opens
        // the image preview.
        int mediaType = com.luck.picture.lib.config.PictureMimeType.getMimeType(media.getMimeType());
        switch (mediaType) {
          case 2:
            PictureSelector.create(AuctionGoodsPublishActivity.this).externalPictureVideo(media.getPath());
            break;
          case 3:
            PictureSelector.create(AuctionGoodsPublishActivity.this).externalPictureAudio(media.getPath());
            break;
          default:
            // 预览图片
            PictureSelectionModel picker = PictureSelector.create(AuctionGoodsPublishActivity.this)
                .setPictureStyle(pictureStyle);
            picker.setRequestedOrientation(1);
            picker.isNotPreviewDownload(true);
            picker.loadImageEngine(GlideImageLoader.getInstance());
            // Opens the preview at the tapped index over the whole list; a delete inside the
            // preview comes back through photoDeleteReceiver.
            picker.openExternalPreview(position, selectedPhotos);
            break;
        }
      }
    });

    // 动态申请读写权限
    if (!com.luck.picture.lib.permissions.PermissionChecker.checkSelfPermission(AuctionGoodsPublishActivity.this, Manifest.permission
        .WRITE_EXTERNAL_STORAGE)) {
      // Request code 1 is the one matched in onRequestPermissionsResult.
      com.luck.picture.lib.permissions.PermissionChecker.requestPermissions(AuctionGoodsPublishActivity.this, new String[]{Manifest
          .permission.WRITE_EXTERNAL_STORAGE}, 1);
    } else {
      // When the permission is already held, the picker cache is cleared now; otherwise it is
      // cleared after the grant arrives.
      PictureFileUtils.deleteAllCacheDirFile(AuctionGoodsPublishActivity.this);
    }

    // Registered here and unregistered in onDestroy with the same action string.
    com.luck.picture.lib.broadcast.BroadcastManager.getInstance(this)
        .registerReceiver(photoDeleteReceiver, "com.luck.picture.lib.action.delete_preview_position");
  }

  /**
   * Opens the gallery for images only, with the current selection preselected, and returns the
   * result under code 188.
   */
  private PhotoGridAdapter.OnAddPicClickListener photoListener = new PhotoGridAdapter.OnAddPicClickListener() {
    @Override
    public void onAddPicClick () {
      PictureSelectionModel picker = PictureSelector.create(AuctionGoodsPublishActivity.this)
          .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage());

      picker.loadImageEngine(GlideImageLoader.getInstance());
      //是否启用动画
      picker.isOpenClickSound(false);
      picker.setPictureStyle(pictureStyle);
      picker.setPictureCropStyle(cropStyle);
      // 设置最大选择量
      picker.maxSelectNum(maxPhotoCount);

      picker.minSelectNum(1);
      picker.imageSpanCount(4);
      picker.setRequestedOrientation(1);
      picker.isReturnEmpty(false);
      picker.selectionMode(2);

      picker.previewImage(true);
      picker.previewVideo(true);
      picker.enablePreviewAudio(true);
      // 单选模式下是否直接返回
      picker.isSingleDirectReturn(true);
      picker.isZoomAnim(true);
      picker.compress(true);

      picker.compressQuality(80);
      // 设置是否显示gif
      picker.isGif(true);
      // 是否显示拍照按钮
      picker.isCamera(true);
      // 设置默认已选照片、视频
      picker.selectionMedia(selectedPhotos);

      picker.cutOutQuality(90);
      // 裁剪压缩质量
      picker.minimumCompressSize(100);

      // 选择结果在onActivityResult中按请求码188处理
      picker.forResult(188);
    }
  };

  @Override
  protected void onActivityResult (int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 188:
          // The field is replaced, not appended to. Because the gallery opened with the current
          // photos preselected, the returned list is the whole selection.
          selectedPhotos = PictureSelector.obtainMultipleResult(data);
          for (LocalMedia media : selectedPhotos) {
            Log.i("Auction", "压缩::" + media.getCompressPath());
            Log.i("Auction", "原图::" + media.getPath());
            Log.i("Auction", "裁剪::" + media.getCutPath());
            Log.i("Auction", "是否开启原图::" + media.isOriginal());
            Log.i("Auction", "原图路径::" + media.getOriginalPath());
            Log.i("Auction", "Android Q 特有Path::" + media.getAndroidQToPath());
          }
          photoAdapter.setList(selectedPhotos);
          photoAdapter.notifyDataSetChanged();
          int titleLen = titleEdit.getText().toString().length();
          int contentLen = contentEdit.getText().toString().length();
          int photoCount = selectedPhotos.size();
          // Picking photos fires no text watcher, so the enable rule is re-evaluated here.
          updatePublishButton((titleLen > 0) && (contentLen > 0) && (photoCount > 0));
          break;
      }
    } else if (resultCode == 22001) {
      // On this result code the screen reports 21100 to its caller and closes; step two forwards
      // the code back here from further down the chain.
      setResult(21100);
      finish();
    }
  }

  private void submit () {
    // The disabled case returns silently, while a request already in flight gets a toast.
    if (!canPublish) {
      return;
    } else if (publishing) {
      ToastUtils.show(this, getResources().getString(R.string.publishing));
      return;
    }

    // Checked again because deleting photos through the preview receiver does not call
    // updatePublishButton, so canPublish can stay true with an empty list.
    int photoCount = selectedPhotos.size();
    if (photoCount < 1) {
      ToastUtils.show(this, getResources().getString(R.string.topic_photos_cannot_empty));
      return;
    }

    String title = titleEdit.getText().toString().trim();
    int titleLen = title.length();
    int maxTitleLen = 30;
    // The trimmed length must be 5 to 30 inclusive. For example, "  ab cd  " trims to 5 characters
    // and passes, while 31 characters shows the limit toast formatted with 30.
    if (titleLen >= 5 && titleLen <= maxTitleLen) {

    } else {// 标题长度需在5到30之间
      ToastUtils.show(this, String.format(getResources().getString(R.string.topic_title_limit),
          maxTitleLen));
      return;
    }
    String content = contentEdit.getText().toString().trim();
    int contentLen = content.length();
    int maxContentLen = 1000;
    // The trimmed description must be 10 to 1000 characters inclusive.
    if (contentLen >= 10 && contentLen <= maxContentLen) {

    } else {
      ToastUtils.show(this, String.format(getResources().getString(R.string.topic_content_limit),
          maxContentLen));
      return;
    }

    // Set before the call so a second tap during the request only toasts. It is cleared on a
    // failure reply or in goToStep2.
    publishing = true;
    ToastUtils.showLoading(this);
    // goodsId is 0 for a new item or the prefetched id when editing; the reply is handled in
    // onMessage under 12328.
    apiRequester.request(12328, goodsId, title, content, selectedPhotos);
  }

  private void goToStep2 () {
    if (goodsId == 0L) {
      return;
    }
    Intent app = new Intent(AuctionGoodsPublishActivity.this,
        AuctionGoodsPublishStep2Activity.class);
    app.putExtra("id", goodsId);
    // Step two is started with result code 21001; its forwarded 22001 result is what
    // onActivityResult reacts to.
    startActivityForResultAnim(app, 21001);
    // Cleared after launching step two, so coming back allows a new submit.
    publishing = false;
  }

  @Override
  protected void onDestroy () {
    super.onDestroy();
    if (photoDeleteReceiver != null) {
      com.luck.picture.lib.broadcast.BroadcastManager.getInstance(this)
          .unregisterReceiver(photoDeleteReceiver, "com.luck.picture.lib.action.delete_preview_position");
    }
  }

  @Override
  public void onRequestPermissionsResult (int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 1) {
      // Each grant entry is handled separately; only one permission is requested, so normally
      // there is a single entry.
      for (int index = 0, len = grantResults.length; index < len; index++) {
        int grantResult = grantResults[index];
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
          PictureFileUtils.deleteCacheDirFile(this, com.luck.picture.lib.config.PictureMimeType.ofImage());
        } else {
          Toast.makeText(this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT)
              .show();
        }
      }
    }
  }

  // 预览界面删除图片后，同步移除已选中的图片
  private BroadcastReceiver photoDeleteReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive (Context context, Intent intent) {
      String action = intent.getAction();
      switch (action) {
        case "com.luck.picture.lib.action.delete_preview_position":
          // Removes the entry at the index reported by the preview. The bound check skips
          // positions at or past the adapter count.
          int position = intent.getExtras().getInt("position");
          if (position < photoAdapter.getItemCount()) {
            selectedPhotos.remove(position);
            photoAdapter.notifyItemRemoved(position);
          }
          break;
      }
    }
  };

  @Override
  protected void onMessage (Message msg) {
    switch (msg.what) {
      case 12328:
        ToastUtils.hideLoading();
        PublishGoodsResultBean publishGoodsResultBean = (PublishGoodsResultBean) msg.obj;
        if (publishGoodsResultBean.getErrno() == 0) {
          // Keeps the server's id so step two and any resubmission target the same item.
          goodsId = publishGoodsResultBean.getData().getId();
          goToStep2();
        } else {
          // Cleared only on failure, so the seller can retry.
          publishing = false;
          ToastUtils.show(this, publishGoodsResultBean.getErrmsg());
        }
        break;
      case 12343:
        AuctionGoodsInfoBean goodsInfoBean = (AuctionGoodsInfoBean) msg.obj;
        if (goodsInfoBean.getErrno() == 0) {
          AuctionGoodsInfoBean.Data data = goodsInfoBean.getData();
          // Only the title and description are restored. The setText calls run the watchers, which
          // still see no photos, so the button stays disabled until photos are picked.
          titleEdit.setText(data.getName());
          contentEdit.setText(data.getDesc());
        }
    }
  }

  private void updatePublishButton (boolean enabled) {
    canPublish = enabled;
    // The colour is the only visible sign of the state; the button itself stays clickable and
    // submit checks canPublish.
    titleBar.getRightView().setTextColor(getResources().getColor(enabled ? R.color
        .auction_mykuaikan_publish : R.color.auction_bg_333));
  }
}
