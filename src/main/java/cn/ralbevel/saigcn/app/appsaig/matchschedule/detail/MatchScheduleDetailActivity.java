/*
 * Shows one match schedule item: a title, the author's avatar, name and update date, and HTML
 * playback content in a WebView. The schedule id from the launching intent is sent to the
 * presenter under code 4116, and onMessage binds the reply. The author's id is saved while
 * binding, so a tap on the avatar or name can open that user's page. Before a reply is bound,
 * those taps do nothing.
 */
package cn.ralbevel.saigcn.app.appsaig.matchschedule.detail;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.user.UserIndexActivity;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.bean.saig.MatchScheduleDetailBean;
import cn.ralbevel.saigcn.util.ImageLoader;

public class MatchScheduleDetailActivity extends BaseActivity implements MatchScheduleDetailView {
    private WebView webView;
    private TextView titleView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView dateView;

    /**
     * Author id from the last bound reply; it stays 0 until then.
     */
    private int userId;
    private MatchScheduleDetailPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_schedule_detail;
    }

    @Override
    protected void initData() {
        int scheduleId = getIntent().getIntExtra("param_schedule_id", 0);
        // A missing extra defaults to 0, in which case no request is sent and the screen stays
        // empty.
        if (scheduleId == 0) {
            return;
        }
        presenter.request(4116, scheduleId);
    }

    @Override
    protected void initListeners() {
        handler = new BaseActivity.ActivityHandler<>(this);
        // The presenter must exist before initData sends request 4116.
        presenter = new MatchScheduleDetailPresenterImpl(this);
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.tv_title);
        avatarView = findViewById(R.id.iv_user_avatar);
        nameView = findViewById(R.id.tv_user_name);
        dateView = findViewById(R.id.tv_date);
        webView = findViewById(R.id.web_view);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUserIndex();
            }
        });
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUserIndex();
            }
        });
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 4116:
                MatchScheduleDetailBean detailBean = (MatchScheduleDetailBean) msg.obj;
                // A reply with a nonzero errno or no data leaves the views unbound.
                if (detailBean.getErrno() != 0 || detailBean.getData() == null) {
                    return;
                }
                bindDetail(detailBean.getData());
                break;
        }
    }

    private void bindDetail(MatchScheduleDetailBean.Data data) {
        userId = data.getUser_id();
        titleView.setText(data.getTitle());
        ImageLoader.loadImage(this, data.getUser_avatar(), avatarView);
        nameView.setText(data.getUser_name());
        dateView.setText(data.getUpdate_date());

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // The playback HTML is wrapped in a page whose viewport matches the device width with zoom
        // disabled. Its style forces every img to full width with automatic height, so wide images
        // scale down instead of overflowing. The playback string is placed into the body as is.
        String content = "<!DOCTYPE HTML html>\n<head><meta charset=\"utf-8\"/>\n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, user-scalable=no\"/>\n" +
                "</head>\n<body>\n" +
                "<style> \n" +
                "img{" +
                "width:100%!important;" +
                "height:auto!important" +
                "}\n" +
                " </style>" +
                data.getPlayback() +
                "</body></html>";
        // A null base URL makes the page load as about:blank, so relative paths in the playback
        // HTML have no host to resolve against.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    private void startUserIndex() {
        // Taps before data is bound, or when the author id is 0, do nothing.
        if (userId == 0) {
            return;
        }
        Intent intent = new Intent(this, UserIndexActivity.class);
        intent.putExtra("user_id", userId);
        startActivityAnim(intent);
    }
}
