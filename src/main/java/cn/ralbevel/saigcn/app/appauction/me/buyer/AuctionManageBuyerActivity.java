/*
 * Shows the auction buyer center: it loads the buyer's profile into the header and sends taps on
 * the menu rows to the order, bid, favourite, follow, deposit and seller screens. initData asks
 * the presenter for code 12310. onMessage takes the reply under the same code, fills the header
 * views and keeps the data in userData. The profile and settings taps need userData before they do
 * anything. The settings and deposit screens are opened for a result, and onActivityResult calls
 * initData again when either reports a change, so the header is reloaded. The presenter is created
 * in initListeners, so that must run before initData.
 */
package cn.ralbevel.saigcn.app.appauction.me.buyer;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.me.buyer.deposit.BuyerDepositActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.order.AuctionBuyerOrderManageActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.AuctionManageSellerActivity;
import cn.ralbevel.saigcn.app.appauction.user.AuctionUserIndexActivity;
import cn.ralbevel.saigcn.app.auction.api.AuctionApiClient;
import cn.ralbevel.saigcn.app.auction.api.PresenterContract;
import cn.ralbevel.saigcn.app.auction.api.ViewContract;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.bean.auction.AuctionBuyerInfoBean;
import cn.ralbevel.saigcn.config.TabConfig;
import cn.ralbevel.saigcn.util.ImageLoader;
import cn.ralbevel.saigcn.widget.ItemView;

/**
 * 拍卖买家中心
 */
public class AuctionManageBuyerActivity extends BaseActivity implements ViewContract {

    /**
     * Header views are kept as fields because onMessage fills them after the profile reply
     * arrives.
     */
    private ImageView avatarView;
    private TextView nameText;
    private ImageView levelIcon;
    private TextView pointsText;

    /**
     * Null until the first successful 12310 reply, and replaced on each reload; openUserIndex and
     * openUserSettings return early while it is null.
     */
    private AuctionBuyerInfoBean.Data userData;
    private PresenterContract presenter;
    //是否固定卖家中心
    private boolean fixedSellerCenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aution_manage_buyer;
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // Read again on every call, including the reloads started from onActivityResult; it
        // defaults to false when the extra is absent.
        fixedSellerCenter = intent.getBooleanExtra("fixedSellerCenter", false);
        // Uses the presenter built in initListeners; the reply comes back through onMessage with
        // what == 12310.
        presenter.request(12310);
    }

    @Override
    protected void initListeners() {
        handler = new BaseActivity.ActivityHandler<>(this);
        presenter = new AuctionApiClient(this);
    }

    @Override
    protected void initViews() {
        avatarView = findViewById(R.id.main_my_info_item_head_image_iv);
        nameText = findViewById(R.id.include_account_is_setting_name);
        levelIcon = findViewById(R.id.include_account_label_icon_iv);
        pointsText = findViewById(R.id.include_account_my_messagecardinte_tv);
        ImageView settingsIcon = findViewById(R.id.include_account_is_setting_iv);
        ItemView orderItem = findViewById(R.id.item_view_order);
        ItemView bidItem = findViewById(R.id.item_view_bid);
        ItemView favorItem = findViewById(R.id.item_view_favor);
        ItemView followItem = findViewById(R.id.item_view_follow);
        ItemView depositItem = findViewById(R.id.item_view_deposit);
        ItemView sellerItem = findViewById(R.id.item_view_archieve_goods);
        // The avatar, the name and the points text all lead to the same user index page.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserIndex();
            }
        });
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserIndex();
            }
        });
        pointsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserIndex();
            }
        });
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserSettings();
            }
        });
        orderItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String name) {
                startActivityAnim(AuctionBuyerOrderManageActivity.class);
            }
        });
        bidItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String name) {
                startActivityAnim(BidGoodsActivity.class);
            }
        });
        favorItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String name) {
                startActivityAnim(FavorGoodsActivity.class);
            }
        });
        followItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String name) {
                startActivityAnim(FollowedShopsActivity.class);
            }
        });
        depositItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String name) {
                // Opened for a result under 18003; a result of 20002 makes onActivityResult reload
                // the profile.
                startActivityForResultAnim(BuyerDepositActivity.class, 18003);
            }
        });
        sellerItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String name) {
                // When the flag is set, this screen just closes instead of opening another seller
                // center. Otherwise the seller center is opened with the flag, which is always
                // false in this branch.
                if (fixedSellerCenter) {
                    finishWithAnim();
                } else {
                    Intent intent = new Intent(AuctionManageBuyerActivity.this,
                            AuctionManageSellerActivity.class);
                    intent.putExtra("fixedSellerCenter", fixedSellerCenter);
                    startActivityAnim(intent);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only two code pairs trigger a reload. 10110/20100 comes from the settings screen, which
        // finishes with 20100 only after at least one successful edit. 18003/20002 comes from the
        // deposit screen. Any other pair is ignored.
        if ((requestCode == 10110
                && resultCode == 20100)
                || (requestCode == 18003
                && resultCode == 20002)) {
            //资料编辑或保证金页面返回后刷新
            initData();
        }
    }

    private void openUserIndex() {
        if (userData == null) {
            return;
        }
        Intent intent = new Intent(this, AuctionUserIndexActivity.class);
        intent.putExtra("user_id", userData.getUser_id());
        startActivityAnim(intent);
    }

    private void openUserSettings() {
        if (userData == null) {
            return;
        }
        Intent intent = new Intent(this, AuctionUserSettingActivity.class);
        // The whole loaded profile goes as a Serializable extra, and the settings screen reads it
        // as its starting data.
        intent.putExtra("paramData", userData);
        startActivityForResultAnim(intent, 10110);
    }

    @Override
    protected void onMessage(Message msg) {
        if (msg.what == 12310) {
            AuctionBuyerInfoBean bean = (AuctionBuyerInfoBean) msg.obj;
            // A nonzero errno or missing data leaves the header and userData unchanged.
            if (bean.getErrno() != 0
                    || bean.getData() == null) {
                return;
            }
            AuctionBuyerInfoBean.Data data = bean.getData();
            if (data == null) {
                return;
            }
            userData = data;
            ImageLoader.loadImage(this, data.getAvatar_url_thumb(), avatarView);
            if (data.getLevel() > 0) {
                // Levels are 1-based here: level 3 picks buyerLevelIcons[2], and a level of 0 or
                // below leaves the icon as laid out.
                levelIcon.setImageResource(TabConfig.buyerLevelIcons[data.getLevel() - 1]);
            }
            nameText.setText(data.getName());
            // The label comes first, then the number: 120 points shows as "积分 120".
            pointsText.setText("积分 " + data.getPoints());
        }
    }

}
