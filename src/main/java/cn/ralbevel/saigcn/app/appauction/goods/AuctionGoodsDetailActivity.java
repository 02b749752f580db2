/*
 * Shows an auction goods detail page by loading a local HTML asset into the web view, with the
 * goods id from the launching intent passed as a query string. It also registers AuctionJsBridge
 * so the page can call native screens. Separately, it asks the presenter for the goods info under
 * request code 12343. The reply comes back through onMessage and is kept so the share action can
 * build a link, title, description and thumbnail from it. initData depends on two earlier steps:
 * initListeners must have created the presenter, and initViews must have read goodsId.
 */
package cn.ralbevel.saigcn.app.appauction.goods;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.app.jsbridge.AuctionJsBridge;
import cn.ralbevel.saigcn.bean.auction.AuctionGoodsInfoBean;
import cn.ralbevel.saigcn.thirdparty.weixin.share.ShareHelper;
import cn.ralbevel.saigcn.widget.share.SharePickerDialog;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

public class AuctionGoodsDetailActivity extends BaseWebViewActivity implements AuctionGoodsView {

    /**
     * Read from the paramFromSubmit extra, default false. When true, the title bar's back button
     * finishes with result 22001 instead of a plain animated finish.
     */
    private boolean fromSubmit;
    /**
     * Read from the "id" extra. It is 0 when the extra is absent, and 0 stops initData from
     * sending the info request.
     */
    private long goodsId;
    /**
     * Stays null until a 12343 reply arrives with errno 0.
     */
    private AuctionGoodsInfoBean.Data goodsData;
    private AuctionGoodsPresenter presenter;
    /**
     * Built on the first share tap and reused after that.
     */
    private SharePickerDialog shareDialog;

    @Override
    protected void initData() {
        // With no id, no info request is sent. The page still loads with id=0, and sharing stays
        // inert because goodsData never fills.
        if (goodsId == 0) {
            return;
        }
        presenter.request(12343, goodsId);
    }

    @Override
    protected void initListeners() {
        // Handler and presenter are both created here, before initData sends the first request.
        handler = new BaseActivity.ActivityHandler<>(this);
        presenter = new GoodsPresenter(this);
    }

    @Override
    protected void initViews() {
        super.initViews();

        goodsId = getIntent().getLongExtra("id", 0);
        // For example, an id of 42 loads pm_goodsDetail.html?id=42.
        String query = "?id=" + goodsId;
        webView.loadUrl("file:///android_asset/web/pm_goodsDetail.html" + query);
        // The bridge keeps this activity as its context. Pages it opens for a result therefore
        // report back to onActivityResult here.
        webView.addJavascriptObject(new AuctionJsBridge(this), null);

        fromSubmit = getIntent().getBooleanExtra("paramFromSubmit", false);

        initTitleBar();
    }

    @Override
    protected void onMessage(Message msg) {
        // Only the goods-info reply is handled. A non-zero errno leaves goodsData as it was, so an
        // earlier success is kept and a first failure keeps sharing disabled.
        if (msg.what == 12343) {
            AuctionGoodsInfoBean resp = (AuctionGoodsInfoBean) msg.obj;
            if (resp.getErrno() == 0) {
                goodsData = resp.getData();
            }
        }
    }

    /**
     * A deposit or order paid in a page the bridge opened (18002, 21016) answers 19002: the page
     * reloads to show it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the page as it is.
        if (resultCode == 19002) {
            webView.reload();
        }
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setRightText(getString(R.string.auction_share));
        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v) {
                if (fromSubmit) {
                    // Only happens when the intent set paramFromSubmit to true.
                    finishWithResult(22001);
                } else {
                    finishWithAnim();
                }
            }
        });

        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                showShareDialog();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_generic_webview;
    }

    private void shareGoods(String platform) {
        // Goods info may not have loaded yet
        if (goodsData == null) {
            return;
        }
        // For example, goods id 42 gives the path /auction/goods/detail/42, which is placed after
        // the # of the share link.
        String path = "/auction/goods/detail/" + goodsData.getId();
        String url = "http://m.auction.example/#" + path;
        ShareHelper shareHelper = new ShareHelper(this, platform);
        shareHelper.share(url, goodsData.getName(), goodsData.getDesc(), goodsData.getCover_url_thumb());
    }

    private void showShareDialog() {
        if(shareDialog == null) {
            shareDialog = new SharePickerDialog();
            shareDialog.withContext(this);
        }

        // A tap while the dialog is already added does nothing.
        if (shareDialog.isAdded()) {
            return;
        }
        shareDialog.show(getSupportFragmentManager(), "share_dialog");
        // The listener is set again on every show. The picked platform string is passed straight
        // to ShareHelper through shareGoods.
        shareDialog.setOnItemClickListener(new SharePickerDialog.OnPickListener() {
            @Override
            public void onPick(String platform) {
                shareGoods(platform);
            }
        });
    }
}
