/*
 * Plays one video passed in by intent extra. initData sets up the player with the video's URL and
 * title and loads the cover into its thumbnail. A back press goes to the player first, and pausing
 * the activity releases every player.
 */
package cn.ralbevel.saigcn.app.appsaig.newschannel.video.detail;

import cn.jzvd.JZVideoPlayer;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.bean.saig.VideoBean;
import cn.ralbevel.saigcn.extend.MyJZVideoPlayerStandard;
import cn.ralbevel.saigcn.util.ImageLoader;

/**
 * 视频详情：播放列表传入的视频（extra param_video_data）
 */
public class VideoDetailActivity extends BaseActivity {
    private MyJZVideoPlayerStandard videoPlayer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected void initViews() {
        videoPlayer = findViewById(R.id.video_player);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        VideoBean.Data.ListData video = (VideoBean.Data.ListData) getIntent().getSerializableExtra("param_video_data");
        // Without the extra, the player is never set up.
        if (video == null) {
            return;
        }
        videoPlayer.setUp(video.getMp4_url(), JZVideoPlayer.SCREEN_WINDOW_NORMAL, video.getTitle());
        ImageLoader.loadImage(this, video.getCover_url(), videoPlayer.thumbImageView);
    }

    @Override
    public void onBackPressed() {
        // A true result means the player used the press itself, so the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All players are released on every pause, so playback stops when the screen is left.
        JZVideoPlayer.releaseAllVideos();
    }
}
