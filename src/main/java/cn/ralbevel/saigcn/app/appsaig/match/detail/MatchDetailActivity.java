/*
 * Shows a match's detail page from a bundled HTML asset in the web view, passing the match id as a
 * query parameter, and gives the page native calls through WebNativeBridge. It also fetches the
 * match detail through the presenter so that the title-bar share button can share it. The id is
 * read in initViews and the presenter is made in initListeners, so both must run before initData
 * sends the request.
 */
package cn.ralbevel.saigcn.app.appsaig.match.detail;

import android.os.Message;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.app.common.webview.WebNativeBridge;
import cn.ralbevel.saigcn.bean.saig.MatchDetailBean;
import cn.ralbevel.saigcn.thirdparty.weixin.share.ShareHelper;
import cn.ralbevel.saigcn.widget.share.SharePickerDialog;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

public class MatchDetailActivity extends BaseWebViewActivity implements MatchDetailView {

    private MatchDetailPresenter presenter;
    private int matchId;
    private SharePickerDialog shareDialog;
    private MatchDetailBean.Data matchData;

    /**
     * The dialog is created once and reused. The isAdded check stops a second tap from showing it
     * again while it is already up.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new SharePickerDialog();
            shareDialog.withContext(this);
        }
        if (shareDialog.isAdded()) {
            return;
        }
        shareDialog.show(getSupportFragmentManager(), "share_dialog");
        shareDialog.setOnItemClickListener(new SharePickerDialog.OnPickListener() {
            @Override
            public void onPick(String channel) {
                share(channel);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_detail;
    }

    @Override
    protected void initData() {
        // Request id 4105 is the same value that onMessage switches on to receive the result.
        presenter.request(4105, matchId);
    }

    @Override
    protected void initListeners() {
        handler = new BaseActivity.ActivityHandler<>(this);
        presenter = new MatchDetailPresenterImpl(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A missing "id" extra yields 0, which is still put into the URL and sent in the request.
        matchId = getIntent().getIntExtra("id", 0);
        String params = "?id=" + matchId;
        webView.loadUrl("file:///android_asset/web/sg_matchDetail.html" + params);
        webView.addJavascriptObject(new WebNativeBridge(this), null);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View view) {
                showShareDialog();
            }
        });
    }

    @Override
    protected void onMessage(Message message) {
        switch (message.what) {
            case 4105:
                MatchDetailBean detailBean = (MatchDetailBean) message.obj;
                // matchData is stored only for a response with errno 0 and non-null data.
                // Otherwise it stays null and sharing does nothing.
                if (detailBean.getErrno() == 0 && detailBean.getData() != null) {
                    matchData = detailBean.getData();
                }
                break;
        }
    }

    private void share(String channel) {
        // Picking a share channel is ignored until a successful detail response has arrived.
        if (matchData == null) {
            return;
        }
        new ShareHelper(this, channel).share("http://wx.matchsite.example/#/match/detail/" + matchData.getId(), matchData.getTitle(),
                matchData.getDetail(), matchData.getCover_url());
    }

}
