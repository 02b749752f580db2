/*
 * Fetches auction data for a view: request() maps a request code and its positional arguments to
 * one loader method, and each loader calls the shared HttpClient instance. Every loader except
 * addFollow sends a GET; addFollow sends a POST. Each loader parses the reply into its own bean
 * type and passes it to view.onResult with the same code, so the view tells responses apart by
 * that code rather than by bean type. On failure every loader still calls view.onResult, with a
 * freshly built empty bean of the same type, and logs the error. The view therefore gets a
 * callback for each known code on both paths and must treat an empty bean as a failed load.
 */
package cn.ralbevel.saigcn.app.appauction.goods;

import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.auction.AuctionBuyerInfoBean;
import cn.ralbevel.saigcn.bean.auction.AuctionGoodsBean;
import cn.ralbevel.saigcn.bean.auction.AuctionGoodsInfoBean;
import cn.ralbevel.saigcn.bean.auction.AuctionSellerInfoBean;
import cn.ralbevel.saigcn.bean.auction.IndexGoodsBean;
import cn.ralbevel.saigcn.bean.auction.IndexShopBean;
import cn.ralbevel.saigcn.bean.auction.ShopBean;
import cn.ralbevel.saigcn.bean.auction.TopicBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

public class GoodsPresenter extends BaseHttpRequester implements AuctionGoodsPresenter {
    /**
     * The only receiver of results; it is fixed at construction and used by every callback below.
     */
    private final AuctionGoodsView view;
    public GoodsPresenter(AuctionGoodsView view) {
        this.view = view;
    }

    /**
     * Codes with no case fall to default, where nothing is sent and the view gets no callback.
     * Arguments are cast without checks, so a wrong boxed type or too few entries throws
     * ClassCastException or ArrayIndexOutOfBoundsException before any request starts.
     */
    @Override
    public void request(int what, Object... params) {
        // Each case that needs arguments builds a fresh map, so no values carry over from one call
        // to the next.
        Map<String, String> map;
        switch (what) {
            case 12289:
                loadBanners(what);
                break;
            case 12290:
                loadEndingGoods(what);
                break;
            case 12291:
                loadNewGoods(what);
                break;
            case 12292:
                loadHotGoods(what);
                break;
            case 12293:
                loadIndexShops(what);
                break;
            case 12295:
                map = new HashMap<>();
                // Numbers become decimal strings by concatenation, for example Integer 2 gives
                // "2". The keyword in params[2] is put in as is.
                map.put("page", ((Integer) params[0]).intValue() + "");
                map.put("pagesize", ((Integer) params[1]).intValue() + "");
                map.put("keyword", (String)params[2]);
                loadShopList(what, map);
                break;
            case 12296:
                map = new HashMap<>();
                map.put("page", ((Integer) params[0]).intValue() + "");
                map.put("pagesize", ((Integer) params[1]).intValue() + "");
                loadTopicList(what, map);
                break;
            case 12308:
                map = new HashMap<>();
                // The id must be a boxed Long; an Integer throws ClassCastException here even for
                // small values.
                map.put("id", ((Long) params[0]).longValue() + "");
                map.put("page", ((Integer) params[1]).intValue() + "");
                map.put("pagesize", ((Integer) params[2]).intValue() + "");
                loadFollowedShops(what, map);
                break;
            case 12313:
                map = new HashMap<>();
                // The shop info lookup keys its argument as user_id, while the user info lookup
                // below uses id.
                map.put("user_id", ((Long) params[0]).longValue() + "");
                loadAuctionShopInfo(what, map);
                break;
            case 12312:
                map = new HashMap<>();
                map.put("id", ((Long) params[0]).longValue() + "");
                loadAuctionUserInfo(what, map);
                break;
            case 12294:
                map = new HashMap<>();
                // Goods list needs five arguments in this order: page, pagesize, keyword, sort,
                // fixed_price.
                map.put("page", ((Integer) params[0]).intValue() + "");
                map.put("pagesize", ((Integer) params[1]).intValue() + "");
                map.put("keyword", (String)params[2]);
                map.put("sort", ((Integer) params[3]).intValue() + "");
                map.put("fixed_price", ((Integer) params[4]).intValue() + "");
                loadGoodsList(what, map);
                break;
            case 12336:
                map = new HashMap<>();
                // Shop goods puts user_id first and sort before the paging values, an order unlike
                // the goods list above.
                map.put("user_id", ((Long) params[0]).longValue() + "");
                map.put("sort", ((Integer) params[1]).intValue() + "");
                map.put("page", ((Integer) params[2]).intValue() + "");
                map.put("pagesize", ((Integer) params[3]).intValue() + "");
                loadShopGoods(what, map);
                break;
            case 4169:
                map = new HashMap<>();
                // The follow value is sent as given; the list position is not sent to the server
                // and is only carried through the callback.
                map.put("user_id", ((Long) params[0]).longValue() + "");
                map.put("follow", ((Integer) params[1]).intValue() + "");
                // optional third parameter: position of the item in the list
                addFollow(what, map, params.length > 2 ? (int)params[2] : 0);
                break;
            case 12343:
                map = new HashMap<>();
                map.put("id", ((Long) params[0]).longValue() + "");
                loadGoodsInfo(what, map);
                break;
            default:
                break;
        }
    }

    /**
     * Sends no query parameters. A failure still reaches the view, with an empty IndexGoodsBean.
     */
    private void loadBanners(final int what) {
        HttpClient.getInstance().get("https://api.auction-shop.example/auction/index/banners", null, new JsonCallback<IndexGoodsBean>(IndexGoodsBean.class) {
            @Override
            public void onSuccess(IndexGoodsBean result) {
                view.onResult(what, result);
            }

            @Override
            public void onFailure(String error) {
                view.onResult(what, new IndexGoodsBean());
                Log.e("loadBanner", error);
            }
        });
    }

    private void loadEndingGoods(final int what) {
        HttpClient.getInstance().get("https://api.auction-shop.example/auction/index/endinggoods", null, new JsonCallback<IndexGoodsBean>(IndexGoodsBean.class) {
            @Override
            public void onSuccess(IndexGoodsBean result) {
                view.onResult(what, result);
            }

            @Override
            public void onFailure(String error) {
                view.onResult(what, new IndexGoodsBean());
                Log.e("loadIndexNewsGoods", error);
            }
        });
    }

    private void loadNewGoods(final int what) {
        HttpClient.getInstance().get("https://api.auction-shop.example/auction/index/newgoods", null, new JsonCallback<IndexGoodsBean>(IndexGoodsBean.class) {
            @Override
            public void onSuccess(IndexGoodsBean result) {
                view.onResult(what, result);
            }

            @Override
            public void onFailure(String error) {
                view.onResult(what, new IndexGoodsBean());
                Log.e("loadIndexNewsGoods", error);
            }
        });
    }

    private void loadHotGoods(final int what) {
        HttpClient.getInstance().get("https://api.auction-shop.example/auction/index/hotgoods", null, new JsonCallback<IndexGoodsBean>(IndexGoodsBean.class) {
            @Override
            public void onSuccess(IndexGoodsBean result) {
                view.onResult(what, result);
            }

            @Override
            public void onFailure(String error) {
                view.onResult(what, new IndexGoodsBean());
                Log.e("loadIndexHotGoods", error);
            }
        });
    }

    /**
     * Index shops arrive as IndexShopBean, whereas the shop list and followed-shop loaders return
     * ShopBean, so the view handles two shop types depending on the code.
     */
    private void loadIndexShops(final int what) {
        HttpClient.getInstance().get("https://api.auction-shop.example/auction/index/shops", null, new JsonCallback<IndexShopBean>(IndexShopBean.class) {
            @Override
            public void onSuccess(IndexShopBean result) {
                view.onResult(what, result);
            }

            @Override
            public void onFailure(String error) {
                view.onResult(what, new IndexShopBean());
                Log.e("loadIndexBrands", error);
            }
        });
    }

    /**
     * The map carries page, pagesize and keyword from request().
     */
    private void loadShopList(final int what, Map<String, String> map) {
        HttpClient.getInstance().get("https://api.auction-shop.example/auction/shop/list", map, new JsonCallback<ShopBean>(ShopBean.class) {
            @Override
            public void onSuccess(ShopBean result) {
                view.onResult(what, result);
            }

            @Override
            public void onFailure(String error) {
                view.onResult(what, new ShopBean());
                Log.e("loadShopList", error);
            }
        });
    }

    private void loadTopicList(final int what, Map<String, String> map) {
        HttpClient.getInstance().get("https://api.auction-shop.example/auction/topic/list", map, new JsonCallback<TopicBean>(TopicBean.class) {
            @Override
            public void onSuccess(TopicBean result) {
                view.onResult(what, result);
            }

            @Override
            public void onFailure(String error) {
                view.onResult(what, new TopicBean());
                Log.e("loadTopicList", error);
            }
        });
    }

    /**
     * Followed shops share ShopBean with the shop list; only the code passed back tells the two
     * apart.
     */
    private void loadFollowedShops(final int what, Map<String, String> map) {
        HttpClient.getInstance().get("https://api.auction-shop.example/auction/user/followed/shops", map, new JsonCallback<ShopBean>(ShopBean.class) {
            @Override
            public void onSuccess(ShopBean result) {
                view.onResult(what, result);
            }

            @Override
            public void onFailure(String error) {
                view.onResult(what, new ShopBean());
                Log.e("loadUserFollowedShops", error);
            }
        });
    }

    private void loadAuctionShopInfo(final int what, Map<String, String> map) {
        HttpClient.getInstance().get("https://api.auction-shop.example/auction/shop/info", map, new JsonCallback<AuctionSellerInfoBean>(AuctionSellerInfoBean.class) {
            @Override
            public void onSuccess(AuctionSellerInfoBean result) {
                view.onResult(what, result);
            }

            @Override
            public void onFailure(String error) {
                view.onResult(what, new AuctionSellerInfoBean());
                Log.e("loadAuctionShopInfo", error);
            }
        });
    }

    private void loadAuctionUserInfo(final int what, Map<String, String> map) {
        HttpClient.getInstance().get("https://api.auction-shop.example/auction/user/info", map, new JsonCallback<AuctionBuyerInfoBean>(AuctionBuyerInfoBean.class) {
            @Override
            public void onSuccess(AuctionBuyerInfoBean result) {
                view.onResult(what, result);
            }

            @Override
            public void onFailure(String error) {
                view.onResult(what, new AuctionBuyerInfoBean());
                Log.e("loadAuctionUserInfo", error);
            }
        });
    }

    /**
     * Goods list and shop goods both yield AuctionGoodsBean, again told apart only by the code.
     */
    private void loadGoodsList(final int what, Map<String, String> map) {
        HttpClient.getInstance().get("https://api.auction-shop.example/auction/goods/list", map, new JsonCallback<AuctionGoodsBean>(AuctionGoodsBean.class) {
            @Override
            public void onSuccess(AuctionGoodsBean result) {
                view.onResult(what, result);
            }

            @Override
            public void onFailure(String error) {
                view.onResult(what, new AuctionGoodsBean());
                Log.e("loadGoodsList", error);
            }
        });
    }

    private void loadShopGoods(final int what, Map<String, String> map) {
        HttpClient.getInstance().get("https://api.auction-shop.example/auction/shop/goods", map, new JsonCallback<AuctionGoodsBean>(AuctionGoodsBean.class) {
            @Override
            public void onSuccess(AuctionGoodsBean result) {
                view.onResult(what, result);
            }

            @Override
            public void onFailure(String error) {
                view.onResult(what, new AuctionGoodsBean());
                Log.e("loadShopGoodsList", error);
            }
        });
    }

    /**
     * POST variant. The row position is stamped into the bean on both paths. Success uses the
     * three-argument onResult, which also receives the position; failure uses the two-argument
     * form, so there the position travels only inside the bean.
     */
    private void addFollow(final int what, Map<String, String> map, final int position) {
        HttpClient.getInstance().post("https://api.auction-shop.example/auction/follow", map, new JsonCallback<PostResultBean>(PostResultBean.class) {
            @Override
            public void onSuccess(PostResultBean result) {
                // Set before the view sees the result, so the row can be read from the bean as
                // well as from the extra argument.
                result.setItemPosition(position);
                view.onResult(what, result, position);
            }

            @Override
            public void onFailure(String error) {
                // On failure the empty bean carries the item position too, so that the row's flag can
                // be put back.
                PostResultBean failed = new PostResultBean();
                failed.setItemPosition(position);
                view.onResult(what, failed);
                Log.e("doAddFollow", error);
            }
        });
    }

    private void loadGoodsInfo(final int what, Map<String, String> map) {
        HttpClient.getInstance().get("https://api.auction-shop.example/auction/goods/info", map, new JsonCallback<AuctionGoodsInfoBean>(AuctionGoodsInfoBean.class) {
            @Override
            public void onSuccess(AuctionGoodsInfoBean result) {
                view.onResult(what, result);
            }

            @Override
            public void onFailure(String error) {
                // Logs before notifying the view, the reverse of the other loaders; the view still
                // receives an empty AuctionGoodsInfoBean.
                Log.e("loadAuctionGoodsInfo", error);
                view.onResult(what, new AuctionGoodsInfoBean());
            }
        });
    }

}
