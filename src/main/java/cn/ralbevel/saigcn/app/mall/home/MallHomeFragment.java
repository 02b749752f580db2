/*
 * Builds the mall home screen. It is a pull-to-refresh page with an auto-playing banner, a
 * four-column category grid, and two-column grids of new goods, hot goods and brands; tapping an
 * item opens a list or detail screen. initViews wires up the views and adapters, and initData
 * creates the presenter. onViewReady resets the item lists and calls loadData, which asks the
 * presenter for all five sections by request code. onMessage switches on those same codes and
 * swaps each returned list into both its field and its adapter, so a tapped position always
 * indexes the list currently shown.
 */
package cn.ralbevel.saigcn.app.mall.home;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appmall.brand.MallBrandDetailActivity;
import cn.ralbevel.saigcn.app.appmall.goods.MallGoodsDetailActivity;
import cn.ralbevel.saigcn.app.appmall.goods.MallGoodsListActivity;
import cn.ralbevel.saigcn.app.appmall.index.adapter.IndexBrandAdapter;
import cn.ralbevel.saigcn.app.appmall.index.adapter.IndexGoodsAdapter;
import cn.ralbevel.saigcn.app.base.BaseFragment;
import cn.ralbevel.saigcn.app.home.adapter.SquareAdapter;
import cn.ralbevel.saigcn.app.grid.GridSpacingItemDecoration;
import cn.ralbevel.saigcn.bean.mall.BrandBean;
import cn.ralbevel.saigcn.bean.mall.GoodsBannerBean;
import cn.ralbevel.saigcn.bean.mall.GoodsCategoryBean;
import cn.ralbevel.saigcn.bean.saig.SquareCellBean;
import cn.ralbevel.saigcn.extend.MySwipeRefreshLayout;
import cn.ralbevel.saigcn.image.BannerImageLoader;
import cn.ralbevel.saigcn.util.DensityUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class MallHomeFragment extends BaseFragment implements MallHomeView {
    private MySwipeRefreshLayout refreshLayout;
    private Banner banner;
    private RecyclerView categoryRecycler;
    private RecyclerView newGoodsRecycler;
    private RecyclerView hotGoodsRecycler;
    private RecyclerView brandRecycler;
    private SquareAdapter categoryAdapter;
    private BaseQuickAdapter newGoodsAdapter;
    private BaseQuickAdapter hotGoodsAdapter;
    private BaseQuickAdapter brandAdapter;
    private MallHomePresenter presenter;

    /**
     * These lists are kept in step with what each section shows. The click listeners look up ids
     * here by adapter position, so each field must hold the same list that was last handed to its
     * adapter or to the banner.
     */
    private List<GoodsBannerBean.Data> bannerList;
    private List<GoodsBannerBean.Data> newGoodsList;
    private List<GoodsBannerBean.Data> hotGoodsList;
    private List<BrandBean.Data> brandList;

    /**
     * Configures the banner once. Slides change every 5000 ms while auto play runs. A click at
     * index i opens the goods detail for bannerList.get(i), which lines up with the images only
     * after a banner response has set bannerList.
     */
    private void initBanner() {
        banner.setBannerStyle(1);
        banner.setImageLoader(new BannerImageLoader());
        banner.setBannerAnimation(com.youth.banner.Transformer.Default);
        banner.isAutoPlay(true);
        banner.setDelayTime(5000);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
            @Override
            public void OnBannerClick(int i) {
                openGoodsDetail(bannerList.get(i).getId());
            }
        });
    }

    private void initCategories() {
        // Four-column grid with scrolling switched off in both directions, so the grid never
        // scrolls on its own. The goods and brand grids below use the same pattern with two
        // columns.
        GridLayoutManager layoutManager = new GridLayoutManager(hostActivity, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        categoryRecycler.setLayoutManager(layoutManager);
        categoryAdapter = new SquareAdapter(hostActivity, new ArrayList<>());
        categoryRecycler.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new SquareAdapter.SquareItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The category id is read back from the adapter's own item, which onMessage fills
                // with ids copied from the category response.
                openGoodsList(categoryAdapter.getItem(position).getId());
            }
        });
    }

    private void initGoodsLists() {
        GridLayoutManager layoutManager1 = new GridLayoutManager(hostActivity, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        newGoodsRecycler.setLayoutManager(layoutManager1);
        // Two spans, with a gap of 4 dp passed through DensityUtils.dp2px. The same decoration is
        // added to each of the three two-column grids.
        newGoodsRecycler.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dp2px(hostActivity, 4.0F), false));
        // The adapter starts on whatever the list field holds at this call. onMessage later gives
        // it a new list through setNewData and reassigns the field to match.
        newGoodsAdapter = new IndexGoodsAdapter(R.layout.index_goods_item, newGoodsList);
        newGoodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openGoodsDetail(newGoodsList.get(position).getId());
            }
        });
        newGoodsRecycler.setAdapter(newGoodsAdapter);

        GridLayoutManager layoutManager2 = new GridLayoutManager(hostActivity, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        hotGoodsRecycler.setLayoutManager(layoutManager2);
        hotGoodsRecycler.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dp2px(hostActivity, 4.0F), false));
        hotGoodsAdapter = new IndexGoodsAdapter(R.layout.index_goods_item, hotGoodsList);
        hotGoodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openGoodsDetail(hotGoodsList.get(position).getId());
            }
        });
        hotGoodsRecycler.setAdapter(hotGoodsAdapter);

        GridLayoutManager layoutManager3 = new GridLayoutManager(hostActivity, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        brandRecycler.setLayoutManager(layoutManager3);
        brandRecycler.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dp2px(hostActivity, 4.0F), false));
        brandAdapter = new IndexBrandAdapter(R.layout.index_brand_item, brandList);
        brandAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openBrandDetail(brandList.get(position).getId());
            }
        });
        brandRecycler.setAdapter(brandAdapter);
    }

    /**
     * Fires all five home requests at once, with no ordering between the responses; each reply
     * comes back to onMessage under its own code. The presenter must already exist, so initData
     * has to run before this. A pull to refresh repeats the same five calls.
     */
    private void loadData() {
        presenter.request(0x2002);   // 分类
        presenter.request(0x2001);   // banner
        presenter.request(0x2003);   // 最新推荐
        presenter.request(0x2004);   // 热门推荐
        presenter.request(0x2005);   // 品牌
    }

    /**
     * Auto play runs only between onStart and onStop, so slides do not advance while the fragment
     * is stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    /**
     * Posted through the refresh layout, so the change runs later from the view's message queue on
     * the UI thread instead of immediately in the caller.
     */
    public void showRefresh(boolean refresh) {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refresh);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mall_index_fragment;
    }

    @Override
    protected void onViewReady() {
        // Fresh empty lists for the goods and brand sections before the first load. bannerList
        // stays unset until its response arrives.
        newGoodsList = new ArrayList<>();
        hotGoodsList = new ArrayList<>();
        brandList = new ArrayList<>();
        // Shows the spinner at once. Only the banner response clears it.
        showRefresh(true);
        this.loadData();
    }

    @Override
    protected void initData() {
        handler = new FragmentHandler<>(this);
        // The presenter gets this fragment as its view, so every response is reported back here.
        presenter = new MallHomePresenterImpl(this);
        presenter.onAttach(hostActivity);
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        banner = view.findViewById(R.id.banner);
        categoryRecycler = view.findViewById(R.id.category_list);
        newGoodsRecycler = view.findViewById(R.id.new_goods_list);
        hotGoodsRecycler = view.findViewById(R.id.hot_goods_list);
        brandRecycler = view.findViewById(R.id.brand_list);

        initBanner();
        initCategories();
        initGoodsLists();
        // Pull to refresh reloads every section without clearing existing data. A section whose
        // reply has null data therefore keeps showing its previous items.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    @Override
    protected void onMessage(Message msg) {
        // msg.what carries the request code and msg.obj the parsed bean. On a failed request the
        // presenter sends an empty bean, so each case checks for null data and otherwise leaves
        // its section as it was.
        switch (msg.what){
            // The spinner is cleared before the null check, so even a failed banner request stops
            // it. No other section's reply clears it.
            case 0x2001:
                // banner
                this.showRefresh(false);
                GoodsBannerBean result0 = (GoodsBannerBean) msg.obj;
                if(result0.getData() == null) {
                    break;
                }
                bannerList = result0.getData();
                List<String> images = new ArrayList<>();
                // Images are collected in list order, so banner index i matches bannerList entry i
                // for the click handler.
                for(GoodsBannerBean.Data item: bannerList) {
                    images.add(item.getPic_url());
                }
                banner.update(images);
                break;
            case 0x2005:   // 品牌
                BrandBean result1 = (BrandBean) msg.obj;
                if(result1.getData() == null) {
                    break;
                }
                // The field is reassigned before setNewData, so brand clicks index the list now
                // shown.
                brandList = result1.getData();
                brandAdapter.setNewData(brandList);
                break;
            case 0x2002:   // 分类
                GoodsCategoryBean result2 = (GoodsCategoryBean) msg.obj;
                if(result2.getData() == null) {
                    break;
                }
                // Each category becomes a cell holding its id, its name as the title, and its icon
                // url. The cell list is a converted copy, so category clicks read ids from the
                // adapter rather than from a field.
                List<SquareCellBean.Data> internalData = new ArrayList<>();
                for(GoodsCategoryBean.Data item : result2.getData()) {
                    SquareCellBean flagBean = new SquareCellBean();
                    // Data is an inner class, so a new outer SquareCellBean is made for each item
                    // just to create it.
                    SquareCellBean.Data data = flagBean.new Data();
                    data.setId(item.getId());
                    data.setTitle(item.getName());
                    data.setIcon_url(item.getIcon_url());
                    data.setIsLocal(0);
                    internalData.add(data);
                }
                categoryAdapter.setData(internalData);
                break;
            case 0x2003:   // 最新推荐
                GoodsBannerBean result4 = (GoodsBannerBean) msg.obj;
                if(result4.getData() == null) {
                    break;
                }
                // As with brands, the field is replaced first so new-goods clicks index the list
                // just shown. The hot-goods case below keeps the same order.
                newGoodsList = result4.getData();
                newGoodsAdapter.setNewData(newGoodsList);
                break;
            case 0x2004:   // 热门推荐
                GoodsBannerBean result5 = (GoodsBannerBean) msg.obj;
                if(result5.getData() == null) {
                    break;
                }
                hotGoodsList = result5.getData();
                hotGoodsAdapter.setNewData(hotGoodsList);
                break;
        }
    }

    /**
     * The category id goes into the extra keyed categoryId for the goods list screen.
     */
    private void openGoodsList(Integer categoryId) {
        Intent intent = new Intent(hostActivity, MallGoodsListActivity.class);
        intent.putExtra("categoryId", categoryId);
        startActivityAnim(intent);
    }
    /**
     * Goods ids are put as a long under the key id, so the detail screen must read a long. Brand
     * ids under the same key go in as an Integer.
     */
    private void openGoodsDetail(long goodsId) {
        Intent intent = new Intent(hostActivity, MallGoodsDetailActivity.class);
        intent.putExtra("id", goodsId);
        startActivityAnim(intent);
    }
    private void openBrandDetail(Integer brandId) {
        Intent intent = new Intent(hostActivity, MallBrandDetailActivity.class);
        intent.putExtra("id", brandId);
        startActivityAnim(intent);
    }
}
