/*
 * Shows one buyer's profile as a list. A header row is filled from a buyer-info reply, and the
 * shop rows below it load page by page as the user scrolls. initData needs the presenter from
 * initListeners and the adapter from initViews; it sends request 12312 for the buyer and 12308 for
 * the first shop page. Replies come back through onMessage, which fills the title and header or
 * appends shop rows. The adapter's scroll listener calls loadData(false) for later pages, and
 * tapping the avatar or a shop row opens a preview or that shop.
 */
package cn.ralbevel.saigcn.app.appauction.user;

import android.content.Intent;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsPresenter;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsView;
import cn.ralbevel.saigcn.app.appauction.goods.GoodsPresenter;
import cn.ralbevel.saigcn.app.appauction.shop.AuctionShopActivity;
import cn.ralbevel.saigcn.app.appauction.user.adapter.AuctionUserAdapter;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.bean.auction.AuctionBuyerInfoBean;
import cn.ralbevel.saigcn.bean.auction.ShopBean;
import cn.ralbevel.saigcn.widget.ImgPreview.ImgPreviewLauncher;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

import java.util.ArrayList;

public class AuctionUserIndexActivity extends BaseActivity implements AuctionGoodsView{

    private TitleBar titleBar;

    /**
     * Read from the "user_id" extra; it is 0 when the extra is missing, and then nothing is
     * requested.
     */
    private long userId;
    /**
     * Stays null until the buyer-info reply arrives; the header tap hands it to the image preview.
     */
    private String avatarUrl;

    private RecyclerView recyclerView;
    private AuctionUserAdapter adapter;

    //Controller
    private AuctionGoodsPresenter presenter;

    //Paging
    protected int pageSize = 15;
    /**
     * loadData(true) resets these to 1 and 15, and each successful shop reply overwrites both.
     */
    protected int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.appauction_activity_buyeruser;
    }

    @Override
    protected void initData() {
        userId = getIntent().getLongExtra("user_id",0);
        // Without a positive id the list shows only the header, with no buyer info and no footer.
        if(userId > 0){
            presenter.request(12312, userId);
            loadData(true);
        }
    }

    @Override
    protected void initListeners() {
        handler = new ActivityHandler<>(this);

        // Created here because initData calls presenter.request as soon as the id is read.
        presenter = new GoodsPresenter(this);
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.recycler_view);

        initTitleBar();
        initRecyclerView();
    }

    private void initTitleBar(){
        titleBar = findViewById(R.id.title_bar);
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter must be built after setLayoutManager, because its constructor reads the
        // layout manager to attach the load-more scroll listener; built earlier, scrolling would
        // never load more pages.
        adapter = new AuctionUserAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);

        //Set listener
        adapter.setOnItemClickListener(new AuctionUserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int type, int pos) {
                if(type == 1) {
                    //Header click
                    ImgPreviewLauncher launcher = new ImgPreviewLauncher(AuctionUserIndexActivity.this);
                    launcher.openSingle(avatarUrl);
                }else if(type == 2){
                    //Item click
                    //pos - 1 because header
                    ShopBean.Data.ListData c = adapter.getItem(pos - 1);
                    openShop(c.getUser_id());
                }
            }
        });
        adapter.setOnLoadMoreListener(new AuctionUserAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the page index and size last stored from a response.
                AuctionUserIndexActivity.this.loadData(false);
            }
        });
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what){
            //Buyer info
            case 12312:
                AuctionBuyerInfoBean buyerInfoBean = (AuctionBuyerInfoBean) msg.obj;
                if(buyerInfoBean.getErrno() == 0 && buyerInfoBean.getData() != null) {
                    AuctionBuyerInfoBean.Data data = buyerInfoBean.getData();
                    avatarUrl = data.getAvatar_url();
                    titleBar.setTitle(data.getName());
                    adapter.setBuyerInfo(data);
                }
                break;
            //Shop list
            case 12308:
                ShopBean shopBean = (ShopBean) msg.obj;
                // Cleared on success and failure alike, so the scroll listener can ask again
                // unless the footer has switched to no-more.
                adapter.setLoadingMore(false);
                if(shopBean.getErrno() == 0 && shopBean.getData() != null) {
                    ShopBean.Data data = shopBean.getData();
                    adapter.appendItems(data.getList());
                    // A loadmore of 0 sets the footer to the no-more state, which the scroll
                    // listener checks before requesting another page.
                    if(data.getLoadmore() == 0){
                        //No more pages
                        adapter.setFooterState(2);
                    }
                    pageSize = data.getPagesize();
                    pageIndex = data.getPage();
                }else{
                    // A failed or empty first page shows an empty list; any failure shows the
                    // no-more footer, so no further pages are requested.
                    if(pageIndex == 1) adapter.setItems(new ArrayList<ShopBean.Data.ListData>());
                    adapter.setFooterState(2);
                }
                break;
        }
    }

    private void loadData(boolean clear){
        if(clear){
            pageSize = 15;
            pageIndex = 1;
            // The list is emptied in place, and the footer goes back to the loading state.
            adapter.clearItems();
        }
        // On first load this sends userId with page 1 and size 15; later calls send whatever the
        // last successful reply stored.
        presenter.request(12308, userId, pageIndex, pageSize);
    }

    private void openShop(long shopUserId){
        Intent intent = new Intent(this, AuctionShopActivity.class);
        intent.putExtra("user_id", shopUserId);
        startActivityAnim(intent);
    }

}
