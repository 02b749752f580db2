/*
 * Shows one seller's shop page: the logo, level icon, name, verification label, deposit, score and
 * follower count, above a four-tab pager of that seller's goods. initData reads the seller id from
 * the intent, requests the shop info through the presenter and builds the pager. The reply comes
 * back into onMessage under the same what-code and fills sellerData, which the follow button and
 * the toolbar's back action then read and change. When a follow succeeded, leaving through the
 * toolbar hands the new follow state back to the caller as a result.
 */
package cn.ralbevel.saigcn.app.appauction.shop;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsPresenter;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsView;
import cn.ralbevel.saigcn.app.appauction.goods.GoodsPresenter;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.pager.TabPagerAdapter;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.bean.auction.AuctionSellerInfoBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.config.TabConfig;
import cn.ralbevel.saigcn.util.ImageLoader;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.widget.ImgPreview.ImgPreviewLauncher;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

/**
 * 店铺
 */
public class AuctionShopActivity extends BaseActivity implements AuctionGoodsView {
    /**
     * Created in initListeners and used in initData, so initListeners must have run before
     * initData or the shop request has no presenter to go through.
     */
    private AuctionGoodsPresenter goodsPresenter;
    /**
     * Null until a shop info reply with errno 0 arrives. It holds the follow flag and follower
     * count that the follow button, onMessage and the back action read and change.
     */
    private AuctionSellerInfoBean.Data sellerData;
    private long userId;

    /**
     * Set once a follow request succeeds. It decides whether the toolbar's back action returns a
     * result carrying the new follow state or just finishes.
     */
    private boolean followChanged;
    /**
     * Full-size logo URL used by the preview, while the header shows the thumbnail. It stays null
     * until the shop info arrives.
     */
    private String logoUrl;

    //views
    private ImageView logoImage;
    private ImageView levelImage;
    private TextView nameText, authTypeText;
    private TextView titleText;//标题
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Button followButton;
    private TextView depositText, scoreText, followerCountText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auction_shop;
    }

    @Override
    protected void initData() {
        // A missing extra yields 0, and 0 stops here: no shop request is sent and the goods pager
        // is not built.
        userId = getIntent().getLongExtra("user_id", 0);
        if (userId == 0)
            return;

        // 获取 店铺信息
        goodsPresenter.request(12313, userId);

        setupViewPager();
    }

    @Override
    protected void initListeners() {
        handler = new BaseActivity.ActivityHandler<>(this);
        goodsPresenter = new GoodsPresenter(this);
    }

    @Override
    protected void initViews() {
        logoImage =  findViewById(R.id.image_logo);
        levelImage =  findViewById(R.id.image_level);
        nameText =  findViewById(R.id.text_name);
        authTypeText =  findViewById(R.id.text_auth);
        titleText =  findViewById(R.id.text_title);
        tabLayout =  findViewById(R.id.tab_layout);
        viewPager =  findViewById(R.id.view_pager);
        followButton =  findViewById(R.id.btn_follow);
        depositText =  findViewById(R.id.text_dep);
        scoreText =  findViewById(R.id.text_score);
        followerCountText =  findViewById(R.id.text_follower_count);
        //events
        logoImage.setOnClickListener(v ->{new ImgPreviewLauncher(this).openSingle(logoUrl);});
        followButton.setOnClickListener(v -> {
            if (!LoginChecker.isLoggedIn(this)) {
                gotoLogin();
                return;
            }
            // The flag is flipped before the request, and the new value is what gets sent. The
            // button is redrawn only after a successful reply, e.g. is_followed 0 becomes 1 and 1
            // is sent.
            sellerData.setIs_followed(sellerData.getIs_followed() == 0 ? 1 : 0);
            goodsPresenter.request(
                    4169,
                    sellerData.getUser_id(),
                    sellerData.getIs_followed()
            );
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Without a follow change the page just closes. Otherwise it finishes with result 901
        // carrying the current flag, the follower count and the list position it was opened with
        // (0 if none was passed), so the caller can update that row.
        toolbar.setNavigationOnClickListener(v -> {
            if (!followChanged) {
                AuctionShopActivity.this.finishWithAnim();
            } else {
                Intent intent = new Intent();
                intent.putExtra("paramIsFollowed", sellerData.getIs_followed());
                intent.putExtra("paramFollowerCount", sellerData.getFollower_count());
                intent.putExtra("paramPosition", getIntent().getIntExtra("paramPosition", 0));
                AuctionShopActivity.this.finishWithResult(901, intent);
            }
        });
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 12313:
                AuctionSellerInfoBean infoBean = (AuctionSellerInfoBean) msg.obj;
                // A non-zero errno only logs the message; the views keep their layout defaults and
                // sellerData keeps its previous value.
                if (infoBean.getErrno() == 0) {
                    sellerData = infoBean.getData();

                    ImageLoader.loadImage(this,sellerData.getLogo_url_thumb(),logoImage);

                    // Levels are 1-based and the icon array is 0-based, so level 3 shows
                    // sellerLevelIcons[2]. Level 0 or below keeps the layout's default image.
                    if (sellerData.getLevel() > 0) {
                        levelImage.setImageResource(TabConfig.sellerLevelIcons[sellerData.getLevel() - 1]);
                    }

                    titleText.setText(sellerData.getName());
                    nameText.setText(sellerData.getName());
                    // Auth type 0 and 1 each pick their own label; any other value, negative ones
                    // included, shows the enterprise label.
                    authTypeText.setText(
                            sellerData.getAuth_type() == 0 ?
                                    "未认证":
                                    sellerData.getAuth_type() == 1 ?
                                            "个人认证":
                                            "企业认证"
                    );

                    //关注按钮
                    updateFollowButton();

                    depositText.setText(sellerData.getDeposit() + "元");
                    // The score is shown with two decimals, e.g. 4.5 becomes "4.50".
                    scoreText.setText(String.format("%.2f", Double.valueOf(sellerData.getScore())));
                    followerCountText.setText(sellerData.getFollower_count() + "");
                    // The full-size URL is stored only for the preview on logo tap; the thumbnail
                    // above is what the header shows.
                    logoUrl = infoBean.getData().getLogo_url();
                }else {
                    Log.e("GET_AUCTION_SHOP_INFO", String.valueOf(infoBean.getErrmsg()));
                }
                break;
            case 4169:
                PostResultBean resultBean = (PostResultBean) msg.obj;
                // On success the local count follows the flag set at tap time: flag 1 adds one and
                // flag 0 subtracts one, e.g. 10 followers with flag now 1 gives 11. followChanged
                // then makes the back action report the change.
                if (resultBean.getErrno() == 0) {
                    // 关注成功
                    sellerData.setFollower_count(
                            sellerData.getIs_followed() == 1
                                    ? sellerData.getFollower_count() + 1
                                    : sellerData.getFollower_count() - 1
                    );
                    followerCountText.setText(sellerData.getFollower_count() + "");
                    followChanged = true;
                    updateFollowButton();
                } else {
                    sellerData.setIs_followed(1 - sellerData.getIs_followed()); // put back: the button still shows it
                    Log.e("ADD_FOLLOW", String.valueOf(resultBean.getErrmsg()));
                }
                break;
        }
    }

    /***
     * 更新 关注按钮
     */
    private void updateFollowButton() {
        // A seller viewing their own shop gets no follow button. Otherwise the text and the
        // selected state both follow is_followed, where only 1 counts as followed.
        if (sellerData.getIs_me() == 1) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            followButton.setText(
                    sellerData.getIs_followed() == 1 ? R.string.followed : R.string.follow
            );
            followButton.setSelected(sellerData.getIs_followed() == 1);
        }
    }

    /***
     * 跳转到登录页面
     */
    private void gotoLogin() {
        // Opens login for result with request code 99 when a follow is tapped while logged out.
        startActivityForResultAnim(LoginActivity.class, 99);
    }

    /***
     * 初始化 ViewPage+TabLayout
     */
    private void setupViewPager() {
        // The four titles pair by position with tags 1, 2, 3 and 0, and each tab is a goods
        // fragment for this same seller id.
        List<String> pageTitles = Arrays.asList("最新上拍", "热门拍品", "即将截拍", "全部");
        List<Fragment> fragmentList = Arrays.asList(
                ShopGoodsFragment.newInstance(userId, 1),
                ShopGoodsFragment.newInstance(userId, 2),
                ShopGoodsFragment.newInstance(userId, 3),
                ShopGoodsFragment.newInstance(userId, 0)
        );
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, pageTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.top_color_ff0000;
    }
}
