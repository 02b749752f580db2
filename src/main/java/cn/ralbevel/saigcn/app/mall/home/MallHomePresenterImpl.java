/*
 * Turns request codes into HTTP calls against the mall API and hands each parsed response back to
 * the view under the same code. request switches on the code, builds a parameter map from
 * positional params for the codes that need one, and calls a single loader. Each loader issues a
 * GET or POST through the shared HttpClient, with a JsonCallback typed to the expected bean. On
 * success the parsed bean is passed on; on error an empty bean of the same type is passed instead
 * and the message is logged. Codes with no case are ignored.
 */
package cn.ralbevel.saigcn.app.mall.home;

import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.mall.BrandBean;
import cn.ralbevel.saigcn.bean.mall.GoodsBannerBean;
import cn.ralbevel.saigcn.bean.mall.GoodsBean;
import cn.ralbevel.saigcn.bean.mall.GoodsCategoryBean;
import cn.ralbevel.saigcn.bean.mall.GoodsOptionBean;
import cn.ralbevel.saigcn.bean.mall.MallOrderBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

public class MallHomePresenterImpl extends BaseHttpRequester implements MallHomePresenter {
    /**
     * Receives every result. It is set once at construction and never replaced.
     */
    private final MallHomeView view;

    public MallHomePresenterImpl(MallHomeView view) {
        this.view = view;
    }
    @Override
    public void request(int code, Object... params) {
        switch (code) {
            // The five home codes take no params and each loads a fixed endpoint.
            case 0x2001:   // banner
                this.loadBanners(code);
                break;
            case 0x2005:   // 品牌
                this.loadBrands(code);
                break;
            case 0x2002:   // 分类
                this.loadCategories(code);
                break;
            case 0x2003:   // 最新推荐
                this.loadNewGoods(code);
                break;
            case 0x2004:   // 热门推荐
                this.loadHotGoods(code);
                break;
            case 0x2006:
                /**
                 * @param 0 String 分类id
                 */
                Map<String, String> goodsOptionMap = new HashMap<>();
                // The category id must be passed as a String and is sent as category_id.
                goodsOptionMap.put("category_id", (String) params[0]);
                this.loadGoodsOptions(code, goodsOptionMap);
                break;
            case 0x2007:
                /**
                 * @param 0 String 排序字段
                 * @param 1 String 一级分类ID
                 * @param 2 String 二级分类id
                 * @param 3 String 品牌id
                 * @param 4 int 页码
                 * @param 5 int 每页大小
                 * @param 6 String 查询关键字
                 */
                Map<String, String> goodsListMap = new HashMap<>();
                // Example: request(0x2007, "price", "1", "2", "3", 2, 20, "") gives sort=price,
                // cid1=1, cid2=2, brand=3, page=2, pagesize=20 and an empty keyword. A null String
                // param is stored as a null map value.
                goodsListMap.put("sort", (String) params[0]);
                goodsListMap.put("cid1", (String) params[1]);
                goodsListMap.put("cid2", (String) params[2]);
                goodsListMap.put("brand", (String) params[3]);
                // Page and page size must be boxed Integers; concatenation with an empty string
                // turns them into decimal text, so 20 becomes "20".
                goodsListMap.put("page", (((Integer) params[4]) + ""));
                goodsListMap.put("pagesize", (((Integer) params[5]) + ""));
                goodsListMap.put("keyword", (String) params[6]);
                this.loadGoods(code, goodsListMap);
                break;
            case 0x2008:
                /**
                 * @param 0 int 订单状态
                 * @param 1 int 页码
                 * @param 2 int 每页大小
                 */
                Map<String, String> orderListMap = new HashMap<>();
                // Status, page and page size are all Integers converted to text the same way. For
                // example, status 1, page 1 and size 10 give "1", "1" and "10".
                orderListMap.put("status", ((Integer) params[0]) + "");
                orderListMap.put("page", ((Integer) params[1]) + "");
                orderListMap.put("pagesize", ((Integer) params[2]) + "");
                this.loadOrders(code, orderListMap);
                break;
            case 0x2010:
                /**
                 * @param 0 long 订单id
                 */
                Map<String, String> orderConfirmMap = new HashMap<>();
                // The order id must be a Long object. An int literal such as 5 boxes to Integer
                // and fails the cast, so callers pass 5L. The delete and cancel cases below have
                // the same rule.
                orderConfirmMap.put("id", ((Long) params[0]) + "");
                this.confirmOrder(code, orderConfirmMap);
                break;
            case 0x2011:
                /**
                 * @param 0 long 订单id
                 */
                Map<String, String> orderDeleteMap = new HashMap<>();
                orderDeleteMap.put("id", ((Long) params[0]) + "");
                this.deleteOrder(code, orderDeleteMap);
                break;
            case 0x2009:
                /**
                 * @param 0 long 订单id
                 */
                Map<String, String> orderCancelMap = new HashMap<>();
                orderCancelMap.put("id", ((Long) params[0]) + "");
                this.cancelOrder(code, orderCancelMap);
                break;
        }
    }
    private void loadBanners(final int requestCode) {
        // GET with no parameter map. Whichever callback runs, the view gets a result under
        // requestCode: either the parsed bean or a newly created empty GoodsBannerBean.
        HttpClient.getInstance().get("https://api.shopapp.example/mall/index/banners", null, new JsonCallback<GoodsBannerBean>(GoodsBannerBean.class) {
            @Override
            public void onSuccess(GoodsBannerBean response) {
                view.onResult(requestCode, response);
            }
            @Override
            public void onError(String info) {
                view.onResult(requestCode, new GoodsBannerBean());
                Log.e("loadBanner", info);
            }
        });
    }
    private void loadBrands(final int requestCode) {
        HttpClient.getInstance().get("https://api.shopapp.example/mall/index/brands", null, new JsonCallback<BrandBean>(BrandBean.class) {
            @Override
            public void onSuccess(BrandBean response) {
                view.onResult(requestCode, response);
            }
            @Override
            public void onError(String info) {
                view.onResult(requestCode, new BrandBean());
                Log.e("loadIndexBrands", info);
            }
        });
    }
    private void loadCategories(final int requestCode) {
        HttpClient.getInstance().get("https://api.shopapp.example/mall/index/categories", null, new JsonCallback<GoodsCategoryBean>(GoodsCategoryBean.class) {
            @Override
            public void onSuccess(GoodsCategoryBean response) {
                view.onResult(requestCode, response);
            }
            @Override
            public void onError(String info) {
                view.onResult(requestCode, new GoodsCategoryBean());
                Log.e("loadIndexCategories", info);
            }
        });
    }
    private void loadNewGoods(final int requestCode) {
        // New and hot goods are parsed into GoodsBannerBean, the same type the banner uses, which
        // is why the fragment shares one item type across these three sections.
        HttpClient.getInstance().get("https://api.shopapp.example/mall/index/newgoods", null, new JsonCallback<GoodsBannerBean>(GoodsBannerBean.class) {
            @Override
            public void onSuccess(GoodsBannerBean response) {
                view.onResult(requestCode, response);
            }
            @Override
            public void onError(String info) {
                view.onResult(requestCode, new GoodsBannerBean());
                Log.e("loadIndexNewsGoods", info);
            }
        });
    }
    private void loadHotGoods(final int requestCode) {
        HttpClient.getInstance().get("https://api.shopapp.example/mall/index/hotgoods", null, new JsonCallback<GoodsBannerBean>(GoodsBannerBean.class) {
            @Override
            public void onSuccess(GoodsBannerBean response) {
                view.onResult(requestCode, response);
            }
            @Override
            public void onError(String info) {
                view.onResult(requestCode, new GoodsBannerBean());
                Log.e("loadIndexHotGoods", info);
            }
        });
    }
    private void loadGoodsOptions(final int requestCode, final Map<String, String> keys) {
        // The keys map is passed as the request parameters; request puts only category_id into it.
        HttpClient.getInstance().get("https://api.shopapp.example/mall/goods/options", keys, new JsonCallback<GoodsOptionBean>(GoodsOptionBean.class) {
            @Override
            public void onSuccess(GoodsOptionBean response) {
                view.onResult(requestCode, response);
            }
            @Override
            public void onError(String info) {
                view.onResult(requestCode, new GoodsOptionBean());
                Log.e("loadGoodsOptions", info);
            }
        });
    }
    private void loadGoods(final int requestCode, final Map<String, String> keys) {
        // Sends all seven list parameters, including any null values, exactly as request placed
        // them in the map.
        HttpClient.getInstance().get("https://api.shopapp.example/mall/goods/lists", keys, new JsonCallback<GoodsBean>(GoodsBean.class) {
            @Override
            public void onSuccess(GoodsBean response) {
                view.onResult(requestCode, response);
            }
            @Override
            public void onError(String info) {
                view.onResult(requestCode, new GoodsBean());
                Log.e("loadGoodsList", info);
            }
        });
    }

    private void loadOrders(final int requestCode, final Map<String, String> keys) {
        // Sends the status, page and page size map. On error an empty MallOrderBean stands in for
        // the list.
        HttpClient.getInstance().get("https://api.shopapp.example/mall/order/list", keys, new JsonCallback<MallOrderBean>(MallOrderBean.class) {
            @Override
            public void onSuccess(MallOrderBean response) {
                view.onResult(requestCode, response);
            }
            @Override
            public void onError(String info) {
                view.onResult(requestCode, new MallOrderBean());
                Log.e("loadOrderList", info);
            }
        });
    }
    private void confirmOrder(final int requestCode, final Map<String, String> keys) {
        // The order actions use POST with the id map as parameters and report a PostResultBean,
        // which the caller interprets.
        HttpClient.getInstance().post("https://api.shopapp.example/mall/order/confirm", keys, new JsonCallback<PostResultBean>(PostResultBean.class) {
            @Override
            public void onSuccess(PostResultBean response) {
                view.onResult(requestCode, response);
            }

            @Override
            public void onError(String info) {
                // Here the error is logged before the empty PostResultBean is reported. The caller
                // gets the same bean type as on success, so it has to inspect the bean's contents
                // to tell a failure apart.
                Log.e("doConfirmMallOrder", info);
                view.onResult(requestCode, new PostResultBean());
            }
        });
    }
    private void deleteOrder(final int requestCode, final Map<String, String> keys) {
        HttpClient.getInstance().post("https://api.shopapp.example/mall/order/delete", keys, new JsonCallback<PostResultBean>(PostResultBean.class) {
            @Override
            public void onSuccess(PostResultBean response) {
                view.onResult(requestCode, response);
            }

            @Override
            public void onError(String info) {
                Log.e("doDeleteMallOrder", info);
                view.onResult(requestCode, new PostResultBean());
            }
        });
    }
    private void cancelOrder(final int requestCode, final Map<String, String> keys) {
        HttpClient.getInstance().post("https://api.shopapp.example/mall/order/cancel", keys, new JsonCallback<PostResultBean>(PostResultBean.class) {
            @Override
            public void onSuccess(PostResultBean response) {
                view.onResult(requestCode, response);
            }

            @Override
            public void onError(String info) {
                Log.e("doCancelMallOrder", info);
                view.onResult(requestCode, new PostResultBean());
            }
        });
    }
}
