/*
 * Seller center screen. It requests the seller's profile when its data step runs, and when the
 * 12311 reply arrives in onMessage it fills the logo, level icon, name and points line and keeps
 * the profile in sellerInfo. Taps on the header open the shop or the settings page, but only once
 * sellerInfo is loaded; the menu rows open the goods, orders, deposit, followers and open-shop
 * pages. The settings and deposit pages are started for a result, and a matching result code
 * repeats the profile request so the header shows fresh data. The fixedSellerCenter intent flag
 * decides whether the buyer-center row opens a new buyer screen or just finishes this one.
 */
package cn.ralbevel.saigcn.app.appauction.me.seller;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.me.buyer.AuctionManageBuyerActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.deposit.SellerDepositActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.goods.AuctionGoodsManageActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.order.AuctionSellerOrderManageActivity;
import cn.ralbevel.saigcn.app.appauction.shop.AuctionShopActivity;
import cn.ralbevel.saigcn.app.auction.api.AuctionApiClient;
import cn.ralbevel.saigcn.app.auction.api.PresenterContract;
import cn.ralbevel.saigcn.app.auction.api.ViewContract;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.bean.auction.AuctionSellerInfoBean;
import cn.ralbevel.saigcn.config.TabConfig;
import cn.ralbevel.saigcn.util.ImageLoader;
import cn.ralbevel.saigcn.widget.ItemView;

public class AuctionManageSellerActivity extends BaseActivity implements ViewContract {

    /**
     * Last loaded seller profile; it stays null until the first successful 12311 reply, and both
     * openShop and openSettings check it before doing anything.
     */
    private AuctionSellerInfoBean.Data sellerInfo;
    private PresenterContract presenter;
    private ImageView logoView, levelView;
    private TextView nameView, pointsView;
    /**
     * Copied from the launching intent in initData and passed on to the buyer center, so that
     * screen gets the same flag.
     */
    private boolean fixedSellerCenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auction_manage_seller;
    }

    /**
     * Opens the seller's public shop keyed by the loaded user_id; a tap made before the profile
     * arrives does nothing.
     */
    private void openShop() {
        if (sellerInfo == null) {
            return;
        }
        Intent intent = new Intent(this, AuctionShopActivity.class);
        intent.putExtra("user_id", sellerInfo.getUser_id());
        startActivityAnim(intent);
    }

    private void openSettings(){
        if (sellerInfo == null) {
            return;
        }
        Intent intent = new Intent(this, AuctionSellerSettingActivity.class);
        // Hands the whole profile to the settings screen, which reads it back under paramData;
        // request code 10111 pairs with the 20101 result that screen returns from its title bar
        // back button once something was saved.
        intent.putExtra("paramData", sellerInfo);
        startActivityForResultAnim(intent, 10111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload when the seller settings or the deposit were changed
        if(requestCode == 10111 &&
                resultCode == 20101 ||
                requestCode == 18003 &&
                        resultCode == 20003){
            // && binds tighter than ||, so this runs for either pair: 10111 with 20101, or 18003
            // with 20003; any other pair, including a cancel, keeps the current header.
            initData();
        }
    }

    @Override
    protected void initData() {
        // Uses presenter, which is created in initListeners and must already exist when this runs.
        super.initData();
        // Read again on every initData call, including the reloads from onActivityResult.
        fixedSellerCenter = getIntent().getBooleanExtra("fixedSellerCenter", false);
        // load the seller info
        presenter.request(12311);
    }

    @Override
    protected void initListeners() {
        // The handler that delivers messages to onMessage and the presenter are both made here,
        // and the profile request in initData needs them.
        handler = new ActivityHandler<>(this);
        presenter = new AuctionApiClient(this);
    }

    @Override
    protected void initViews() {
        logoView = findViewById(R.id.av_user_logo);
        levelView = findViewById(R.id.seller_level_icon);
        nameView = findViewById(R.id.tv_user_name);
        pointsView = findViewById(R.id.tv_user_points);
        ImageView settingsView = findViewById(R.id.auction_settings);
        ItemView openShopView = findViewById(R.id.item_openshop);
        ItemView goodsView = findViewById(R.id.item_seller_goods);
        ItemView ordersView = findViewById(R.id.item_seller_orders);
        ItemView depositView = findViewById(R.id.item_seller_deposit);
        ItemView followerView = findViewById(R.id.item_seller_followers);
        ItemView buyerCenterView = findViewById(R.id.item_swicth_buyer);

        // The logo, the name and the points line all open the same shop page.
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShop();
            }
        });
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShop();
            }
        });
        pointsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShop();
            }
        });
        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });
        openShopView.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String paramString) {
                startActivityAnim(OpenShopActivity.class);
            }
        });

        goodsView.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String paramString) {
                startActivityAnim(AuctionGoodsManageActivity.class);
            }
        });
        ordersView.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String paramString) {
                startActivityAnim(AuctionSellerOrderManageActivity.class);
            }
        });
        depositView.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String paramString) {
                // Started for request code 18003, so a 20003 result from the deposit page reloads
                // the profile.
                startActivityForResultAnim(SellerDepositActivity.class, 18003);
            }
        });
        followerView.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String paramString) {
                startActivityAnim(ShopFollowersActivity.class);
            }
        });
        buyerCenterView.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String paramString) {
                // With the flag set, this screen stays on the stack under a new buyer center that
                // also receives the flag; without it, this screen simply finishes.
                if(fixedSellerCenter){
                    Intent intent = new Intent(AuctionManageSellerActivity.this, AuctionManageBuyerActivity.class);
                    intent.putExtra("fixedSellerCenter", fixedSellerCenter);
                    startActivityAnim(intent);
                }else {
                    finishWithAnim();
                }
            }
        });
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what){
            case 12311:
                // The cast assumes a 12311 message carries an AuctionSellerInfoBean. Only errno 0
                // with data present changes the screen; every other reply is dropped without a
                // message.
                AuctionSellerInfoBean bean = (AuctionSellerInfoBean) msg.obj;
                if(bean.getErrno() == 0 && bean.getData() != null){
                    AuctionSellerInfoBean.Data tempData = bean.getData();
                    if(tempData == null){
                        return;
                    }
                    sellerInfo = tempData;
                    ImageLoader.loadImage(this, sellerInfo.getLogo_url(), logoView);
                    // Level is 1-based into TabConfig.sellerLevelIcons, so level 1 uses index 0 and
                    // level 3 uses index 2. A level of 0 or below keeps the current icon.
                    if(sellerInfo.getLevel() > 0)levelView.setImageResource(TabConfig.sellerLevelIcons[sellerInfo.getLevel() - 1]);
                    nameView.setText(sellerInfo.getName());
                    // Builds one line from the points and follower counts; for example, 120 points
                    // and 8 followers give "积分 120 粉丝  8".
                    pointsView.setText("积分 " + sellerInfo.getPoints() + " 粉丝  " + sellerInfo.getFollower_count());
                }
                break;
        }
    }
}
