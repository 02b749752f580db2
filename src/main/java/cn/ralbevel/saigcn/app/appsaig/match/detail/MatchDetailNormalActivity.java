/*
 * Shows a match's detail natively: the presenter fetches it by the intent's id. On a successful
 * response the title, author avatar, name and date fill their views, and the detail HTML is
 * wrapped in a small page and rendered in a WebView. Tapping the avatar or the name opens the
 * author's profile once the author id is known.
 */
package cn.ralbevel.saigcn.app.appsaig.match.detail;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.user.UserIndexActivity;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.bean.saig.MatchDetailBean;
import cn.ralbevel.saigcn.util.ImageLoader;

public class MatchDetailNormalActivity extends BaseActivity implements MatchDetailView {

    private MatchDetailPresenter presenter;
    private WebView webView;
    private ImageView avatarImage;
    private TextView titleText;
    private TextView nameText;
    private TextView dateText;
    private int userId;

    private void openUserProfile() {
        // userId stays 0 until showDetail runs, so taps made before the response arrives do
        // nothing.
        if (userId == 0) {
            return;
        }
        Intent intent = new Intent(this, UserIndexActivity.class);
        intent.putExtra("user_id", userId);
        startActivityAnim(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_detail_normal;
    }

    @Override
    protected void initData() {
        int id = getIntent().getIntExtra("id", 0);
        // No request is sent without an id, and the screen keeps its empty views.
        if (id == 0) {
            return;
        }
        presenter.request(4105, id);
    }

    @Override
    protected void initListeners() {
        // The presenter is created here and used in initData, so this method must run first.
        handler = new BaseActivity.ActivityHandler<>(this);
        presenter = new MatchDetailPresenterImpl(this);
    }

    @Override
    protected void initViews() {
        titleText = findViewById(R.id.text_title);
        avatarImage = findViewById(R.id.img_avatar);
        nameText = findViewById(R.id.text_name);
        dateText = findViewById(R.id.text_date);
        webView = findViewById(R.id.web_view);
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProfile();
            }
        });
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProfile();
            }
        });
    }

    @Override
    protected void onMessage(Message message) {
        switch (message.what) {
            case 4105:
                MatchDetailBean detailBean = (MatchDetailBean) message.obj;
                // A result with a nonzero errno or no data leaves the screen unchanged.
                if (detailBean.getErrno() == 0 && detailBean.getData() != null) {
                    showDetail(detailBean.getData());
                }
                break;
        }
    }

    private void showDetail(MatchDetailBean.Data data) {
        userId = data.getUser_id();
        titleText.setText(data.getTitle());
        ImageLoader.loadAvatar(this, data.getUser_avatar(), avatarImage);
        nameText.setText(data.getUser_name());
        dateText.setText(data.getUpdate_date());

        webView.getSettings().setJavaScriptEnabled(true);
        // The viewport meta fits the page to the device width. The img rule scales every image to
        // full width with proportional height, so wide images do not overflow.
        String html =
                "<!DOCTYPE HTML html>\n" + "<head><meta charset=\"utf-8\"/>\n"
                        + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, user-scalable=no\"/>\n"
                        + "</head>\n" + "<body>\n" + "<style> \n" + "img{width:100%!important;height:auto!important}\n"
                        + " </style>" + data.getDetail() + "</body></html>";
        // The HTML is passed as a string with a null base URL, so any resources in the detail must
        // be referenced by absolute URLs.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

}
