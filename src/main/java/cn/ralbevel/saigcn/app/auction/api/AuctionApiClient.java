/*
 * Sends the auction screens' network requests and hands each parsed reply back to a view-side
 * listener. The only public entry point is `request`, which switches on an integer request code.
 * It unpacks the positional `objects` arguments into a string or file map and calls one private
 * helper. Each helper issues a single GET, POST or multipart upload through the shared
 * `HttpClient` singleton, with a `JsonCallback` bound to the expected bean class. On success the
 * parsed bean is forwarded; on failure a freshly constructed bean of the same class is forwarded
 * instead. In both cases the listener receives the original request code, which is how the caller
 * tells replies apart.
 */
package cn.ralbevel.saigcn.app.auction.api;

import android.text.TextUtils;
import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.auction.AddressInfoBean;
import cn.ralbevel.saigcn.bean.auction.AuctionBuyerInfoBean;
import cn.ralbevel.saigcn.bean.auction.AuctionGoodsBean;
import cn.ralbevel.saigcn.bean.auction.AuctionGoodsInfoBean;
import cn.ralbevel.saigcn.bean.auction.AuctionOrderBean;
import cn.ralbevel.saigcn.bean.auction.AuctionSellerInfoBean;
import cn.ralbevel.saigcn.bean.auction.AuctionUserBean;
import cn.ralbevel.saigcn.bean.auction.ShopBean;
import cn.ralbevel.saigcn.bean.mall.PublishGoodsResultBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.JsonCallback;
import cn.ralbevel.saigcn.util.HttpClient;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no per-request state beyond the listener, so several requests can be in flight at once.
 * Their replies come back in whatever order the network completes them and are matched only by
 * request code.
 */
public class AuctionApiClient extends BaseHttpRequester implements PresenterContract {
    /**
     * Every success and failure callback below reports through this one listener. It is assigned
     * once in the constructor and never replaced.
     */
    private final ViewContract listener;

    /**
     * The listener is stored without a null check. A null listener is only noticed when the first
     * reply arrives, as a failure inside a callback.
     */
    public AuctionApiClient(ViewContract listener) {
        this.listener = listener;
    }

    /**
     * Sends no query parameters (null map) and expects an `AuctionSellerInfoBean`. The request
     * code is captured by the anonymous callback so the reply carries the code the caller used.
     */
    private void loadSellerInfo(final int requestCode) {
        HttpClient.getInstance().get("http://api.shop.example/auction/seller/info", null, new JsonCallback<AuctionSellerInfoBean>(AuctionSellerInfoBean.class) {


            @Override
            public void onSuccess(AuctionSellerInfoBean response) {
                listener.onResult(requestCode, response);
            }

            // The empty bean is delivered before logging, so the view still gets a reply for this
            // request code when the call fails. The view must then recognise the bean's unset
            // contents as a failure.
            @Override
            public void onFailure(String errMsg) {
                listener.onResult(requestCode, new AuctionSellerInfoBean());
                Log.e("loadLoginSellerInfo", errMsg);
            }
        });
    }

    /**
     * POSTs the single `id` entry built in `request`. The generic `PostResultBean` is the reply
     * type shared by every state-changing call in this class.
     */
    private void deleteGoods(final int requestCode, Map<String, String> params) {
        HttpClient.getInstance().post("http://api.shop.example/auction/goods/delete", params, new JsonCallback<PostResultBean>(PostResultBean.class) {


            @Override
            public void onSuccess(PostResultBean response) {
                listener.onResult(requestCode, response);
            }

            // Delivers an empty `PostResultBean` so the caller's handler for this code runs on
            // failure as well. The error text only goes to the log.
            @Override
            public void onFailure(String errMsg) {
                Log.e("doDeleteGoods", errMsg);
                listener.onResult(requestCode, new PostResultBean());
            }
        });
    }

    /**
     * Same shape as `loadSellerInfo`, with no parameters, but parsed as `AuctionBuyerInfoBean`.
     */
    private void loadBuyerInfo(final int requestCode) {
        HttpClient.getInstance().get("http://api.shop.example/auction/buyer/info", null, new JsonCallback<AuctionBuyerInfoBean>(AuctionBuyerInfoBean.class) {


            @Override
            public void onSuccess(AuctionBuyerInfoBean response) {
                listener.onResult(requestCode, response);
            }

            @Override
            public void onFailure(String errMsg) {
                listener.onResult(requestCode, new AuctionBuyerInfoBean());
                Log.e("loadLoginBuyerInfo", errMsg);
            }
        });
    }

    /**
     * POSTs an `id` just like `deleteGoods`. Only the endpoint differs, so the two are told apart
     * solely by the request code they report back.
     */
    private void offShelfGoods(final int requestCode, Map<String, String> params) {
        HttpClient.getInstance().post("http://api.shop.example/auction/goods/offshelf", params, new JsonCallback<PostResultBean>(PostResultBean.class) {


            @Override
            public void onSuccess(PostResultBean response) {
                listener.onResult(requestCode, response);
            }

            @Override
            public void onFailure(String errMsg) {
                Log.e("doOffShelfGoods", errMsg);
                listener.onResult(requestCode, new PostResultBean());
            }
        });
    }

    /**
     * The `id` here comes from a primitive `long` cast in `request`, while delete and off-shelf
     * use a boxed `Long` cast. Both need a `Long` object in `objects[0]`.
     */
    private void confirmOrder(final int requestCode, Map<String, String> params) {
        HttpClient.getInstance().post("http://api.shop.example/auction/order/confirm", params, new JsonCallback<PostResultBean>(PostResultBean.class) {


            @Override
            public void onSuccess(PostResultBean response) {
                listener.onResult(requestCode, response);
            }

            @Override
            public void onFailure(String errMsg) {
                Log.e("doOrderConfirm", errMsg);
                listener.onResult(requestCode, new PostResultBean());
            }
        });
    }

    /**
     * Sends the pricing fields built in case 12329 as a plain form POST, without files, unlike
     * step one.
     */
    private void publishGoodsStep2(final int requestCode, Map<String, String> params) {
        HttpClient.getInstance().post("http://api.shop.example/auction/goods/publish/step2", params, new JsonCallback<PostResultBean>(PostResultBean.class) {


            @Override
            public void onSuccess(PostResultBean response) {
                listener.onResult(requestCode, response);
            }

            @Override
            public void onFailure(String errMsg) {
                Log.e("doPublishGoodsStep2", errMsg);
                listener.onResult(requestCode, new PostResultBean());
            }
        });
    }

    /**
     * The map holds exactly one caller-chosen key and value, so each call updates a single field.
     * Codes 12321 to 12323 all land here.
     */
    private void editBuyerInfo(final int requestCode, Map<String, String> params) {
        HttpClient.getInstance().post("http://api.shop.example/auction/buyer/set/info", params, new JsonCallback<PostResultBean>(PostResultBean.class) {


            @Override
            public void onSuccess(PostResultBean response) {
                listener.onResult(requestCode, response);
            }

            @Override
            public void onFailure(String errMsg) {
                Log.e("doBuyerEditInfo", errMsg);
                listener.onResult(requestCode, new PostResultBean());
            }
        });
    }

    /**
     * Seller counterpart of `editBuyerInfo`, fed by codes 12325 to 12327 with a single key and
     * value pair.
     */
    private void editSellerInfo(final int requestCode, Map<String, String> params) {
        HttpClient.getInstance().post("http://api.shop.example/auction/seller/set/info", params, new JsonCallback<PostResultBean>(PostResultBean.class) {


            @Override
            public void onSuccess(PostResultBean response) {
                listener.onResult(requestCode, response);
            }

            @Override
            public void onFailure(String errMsg) {
                Log.e("doSellerEditInfo", errMsg);
                listener.onResult(requestCode, new PostResultBean());
            }
        });
    }

    /**
     * Uses the multipart `upload` call with a null text-parameter map, so only the file map, keyed
     * `file`, is sent.
     */
    private void uploadBuyerAvatar(final int requestCode, Map<String, File> files) {
        HttpClient.getInstance().upload("http://api.shop.example/auction/buyer/set/avatar", null, files, new JsonCallback<PostResultBean>(PostResultBean.class) {


            @Override
            public void onSuccess(PostResultBean response) {
                listener.onResult(requestCode, response);
            }

            @Override
            public void onFailure(String errMsg) {
                Log.e("doBuyerUploadAvatar", errMsg);
                listener.onResult(requestCode, new PostResultBean());
            }
        });
    }

    /**
     * Identical to the buyer avatar upload apart from the endpoint. The reply again arrives as a
     * `PostResultBean`.
     */
    private void uploadSellerAvatar(final int requestCode, Map<String, File> files) {
        HttpClient.getInstance().upload("http://api.shop.example/auction/seller/set/avatar", null, files, new JsonCallback<PostResultBean>(PostResultBean.class) {


            @Override
            public void onSuccess(PostResultBean response) {
                listener.onResult(requestCode, response);
            }

            @Override
            public void onFailure(String errMsg) {
                Log.e("doSellerUploadAvatar", errMsg);
                listener.onResult(requestCode, new PostResultBean());
            }
        });
    }

    /**
     * GET with the `id` query parameter. The reply is parsed as `AuctionGoodsInfoBean` for a
     * single item, not as a list.
     */
    private void loadGoodsInfo(final int requestCode, Map<String, String> params) {
        HttpClient.getInstance().get("http://api.shop.example/auction/goods/info", params, new JsonCallback<AuctionGoodsInfoBean>(AuctionGoodsInfoBean.class) {


            @Override
            public void onSuccess(AuctionGoodsInfoBean response) {
                listener.onResult(requestCode, response);
            }

            @Override
            public void onFailure(String errMsg) {
                Log.e("loadAuctionGoodsInfo", errMsg);
                listener.onResult(requestCode, new AuctionGoodsInfoBean());
            }
        });
    }

    /**
     * Parses into `AuctionBuyerInfoBean`, the same class as `loadBuyerInfo`. The listener can tell
     * the logged-in user from another user only by the request code.
     */
    private void loadUserInfo(final int requestCode, Map<String, String> params) {
        HttpClient.getInstance().get("http://api.shop.example/auction/user/info", params, new JsonCallback<AuctionBuyerInfoBean>(AuctionBuyerInfoBean.class) {


            @Override
            public void onSuccess(AuctionBuyerInfoBean response) {
                listener.onResult(requestCode, response);
            }

            @Override
            public void onFailure(String errMsg) {
                listener.onResult(requestCode, new AuctionBuyerInfoBean());
                Log.e("loadAuctionUserInfo", errMsg);
            }
        });
    }

    /**
     * Receiving and return address lookups both parse into `AddressInfoBean` and both send
     * `user_id`. Only the endpoint and the request code differ.
     */
    private void loadReceiveAddress(final int requestCode, Map<String, String> params) {
        HttpClient.getInstance().get("http://api.shop.example/auction/user/receiveAddress", params, new JsonCallback<AddressInfoBean>(AddressInfoBean.class) {


            @Override
            public void onSuccess(AddressInfoBean response) {
                listener.onResult(requestCode, response);
            }

            @Override
            public void onFailure(String errMsg) {
                Log.e("loadReceiveAddress", errMsg);
                listener.onResult(requestCode, new AddressInfoBean());
            }
        });
    }

    /**
     * The query key is `user_id` even though this lookup concerns a shop's return address, so
     * callers pass a user id here too.
     */
    private void loadReturnAddress(final int requestCode, Map<String, String> params) {
        HttpClient.getInstance().get("http://api.shop.example/auction/shop/returnAddress", params, new JsonCallback<AddressInfoBean>(AddressInfoBean.class) {


            @Override
            public void onSuccess(AddressInfoBean response) {
                listener.onResult(requestCode, response);
            }

            @Override
            public void onFailure(String errMsg) {
                Log.e("loadReturnAddress", errMsg);
                listener.onResult(requestCode, new AddressInfoBean());
            }
        });
    }

    /**
     * Reuses `AuctionSellerInfoBean`, the type returned for the logged-in seller. Replies are
     * distinguished by code 12311 versus 12313.
     */
    private void loadShopInfo(final int requestCode, Map<String, String> params) {
        HttpClient.getInstance().get("http://api.shop.example/auction/shop/info", params, new JsonCallback<AuctionSellerInfoBean>(AuctionSellerInfoBean.class) {


            @Override
            public void onSuccess(AuctionSellerInfoBean response) {
                listener.onResult(requestCode, response);
            }

            @Override
            public void onFailure(String errMsg) {
                listener.onResult(requestCode, new AuctionSellerInfoBean());
                Log.e("loadAuctionShopInfo", errMsg);
            }
        });
    }

    /**
     * Paged list query. The `page` and `pagesize` strings are built by the caller in case 12306.
     */
    private void loadBidGoods(final int requestCode, Map<String, String> params) {
        HttpClient.getInstance().get("http://api.shop.example/auction/bid/goods", params, new JsonCallback<AuctionGoodsBean>(AuctionGoodsBean.class) {


            @Override
            public void onSuccess(AuctionGoodsBean response) {
                listener.onResult(requestCode, response);
            }

            @Override
            public void onFailure(String errMsg) {
                listener.onResult(requestCode, new AuctionGoodsBean());
                Log.e("loadBidGoodsList", errMsg);
            }
        });
    }

    /**
     * Buyer order list, filtered by `status` plus paging. It shares `AuctionOrderBean` with
     * `loadSellerOrders`.
     */
    private void loadBuyerOrders(final int requestCode, Map<String, String> params) {
        HttpClient.getInstance().get("http://api.shop.example/auction/order/list", params, new JsonCallback<AuctionOrderBean>(AuctionOrderBean.class) {


            @Override
            public void onSuccess(AuctionOrderBean response) {
                listener.onResult(requestCode, response);
            }

            @Override
            public void onFailure(String errMsg) {
                listener.onResult(requestCode, new AuctionOrderBean());
                Log.e("loadBuyerOrderList", errMsg);
            }
        });
    }

    /**
     * Shares `AuctionGoodsBean` with the bid and seller goods lists. Only the request code
     * separates the three kinds of reply.
     */
    private void loadFavorGoods(final int requestCode, Map<String, String> params) {
        HttpClient.getInstance().get("http://api.shop.example/auction/favor/goods", params, new JsonCallback<AuctionGoodsBean>(AuctionGoodsBean.class) {


            @Override
            public void onSuccess(AuctionGoodsBean response) {
                listener.onResult(requestCode, response);
            }

            @Override
            public void onFailure(String errMsg) {
                listener.onResult(requestCode, new AuctionGoodsBean());
                Log.e("loadFavorGoodsList", errMsg);
            }
        });
    }

    /**
     * Returns a `ShopBean` page of shops the buyer follows. Failure yields an empty `ShopBean`.
     */
    private void loadFollowedShops(final int requestCode, Map<String, String> params) {
        HttpClient.getInstance().get("http://api.shop.example/auction/followed/shops", params, new JsonCallback<ShopBean>(ShopBean.class) {


            @Override
            public void onSuccess(ShopBean response) {
                listener.onResult(requestCode, response);
            }

            @Override
            public void onFailure(String errMsg) {
                listener.onResult(requestCode, new ShopBean());
                Log.e("loadFollowedShopList", errMsg);
            }
        });
    }

    /**
     * Seller's own goods, filtered by `status` and paged. The parameters come from case 12305.
     */
    private void loadSellerGoods(final int requestCode, Map<String, String> params) {
        HttpClient.getInstance().get("http://api.shop.example/auction/seller/goods", params, new JsonCallback<AuctionGoodsBean>(AuctionGoodsBean.class) {


            @Override
            public void onSuccess(AuctionGoodsBean response) {
                listener.onResult(requestCode, response);
            }

            @Override
            public void onFailure(String errMsg) {
                listener.onResult(requestCode, new AuctionGoodsBean());
                Log.e("loadSellerGoodsList", errMsg);
            }
        });
    }

    /**
     * Seller order list with the same three parameters as the buyer list but a different endpoint.
     */
    private void loadSellerOrders(final int requestCode, Map<String, String> params) {
        HttpClient.getInstance().get("http://api.shop.example/auction/seller/orders", params, new JsonCallback<AuctionOrderBean>(AuctionOrderBean.class) {


            @Override
            public void onSuccess(AuctionOrderBean response) {
                listener.onResult(requestCode, response);
            }

            @Override
            public void onFailure(String errMsg) {
                listener.onResult(requestCode, new AuctionOrderBean());
                Log.e("loadSellerOrderList", errMsg);
            }
        });
    }

    /**
     * Followers of the seller's shop, paged, parsed as `AuctionUserBean`.
     */
    private void loadShopFollowers(final int requestCode, Map<String, String> params) {
        HttpClient.getInstance().get("http://api.shop.example/auction/seller/followers", params, new JsonCallback<AuctionUserBean>(AuctionUserBean.class) {


            @Override
            public void onSuccess(AuctionUserBean response) {
                listener.onResult(requestCode, response);
            }

            @Override
            public void onFailure(String errMsg) {
                listener.onResult(requestCode, new AuctionUserBean());
                Log.e("loadShopFollowerList", errMsg);
            }
        });
    }

    /**
     * The only call that sends text fields and files together in one multipart upload. The reply
     * type is `PublishGoodsResultBean` rather than the generic post result.
     */
    private void publishGoodsStep1(final int requestCode, Map<String, String> params, Map<String, File> files) {
        HttpClient.getInstance().upload("http://api.shop.example/auction/goods/publish", params, files, new JsonCallback<PublishGoodsResultBean>(PublishGoodsResultBean.class) {


            @Override
            public void onSuccess(PublishGoodsResultBean response) {
                listener.onResult(requestCode, response);
            }

            @Override
            public void onFailure(String errMsg) {
                Log.e("doPublishGoodsStep1", errMsg);
                listener.onResult(requestCode, new PublishGoodsResultBean());
            }
        });
    }

    /**
     * Each case casts `objects` by position, so callers must pass exactly the boxed types each
     * case expects. A wrong type throws `ClassCastException`, and too few items throws
     * `ArrayIndexOutOfBoundsException`. Both are thrown synchronously, before any request is sent.
     */
    @Override
    public void request(int requestCode, Object... objects) {
        // Codes with no matching case fall to `default`. For those, no request is sent and the
        // listener is never called back.
        switch (requestCode) {
            case 12339:// 删除竞拍商品
                Map<String, String> deleteGoodsParams = new HashMap<>();
                // Needs a `Long` object; a boxed `Integer` fails the cast. Appending an empty
                // string turns the number into its decimal text, so 42L becomes the parameter
                // `"42"`.
                deleteGoodsParams.put("id", ((Long) objects[0]) + "");
                deleteGoods(requestCode, deleteGoodsParams);
                break;
            case 12343:// 获取竞拍商品详情
                Map<String, String> goodsParams = new HashMap<>();
                goodsParams.put("id", ((Long) objects[0]) + "");
                loadGoodsInfo(requestCode, goodsParams);
                break;
            case 12310:// 获取竞拍用户信息
                loadBuyerInfo(requestCode);
                break;
            case 12311:// 获取拍卖场信息
                loadSellerInfo(requestCode);
                break;
            case 12312:// 获取某个用户竞拍信息
                Map<String, String> userParams = new HashMap<>();
                // The `(int)` cast on an `Object` unboxes through `Integer`. A `Long` id passed
                // here fails, unlike the `Long` ids used for goods and addresses.
                userParams.put("id", ((int) objects[0]) + "");
                loadUserInfo(requestCode, userParams);
                break;
            case 12313:// 获取竞拍卖场信息
                Map<String, String> shopParams = new HashMap<>();
                shopParams.put("id", ((int) objects[0]) + "");
                loadShopInfo(requestCode, shopParams);
                break;

            case 12341:// 获取收货地址
                Map<String, String> addressParams = new HashMap<>();
                // `(long)` on an `Object` casts to `Long` and then unboxes, so this needs a `Long`
                // as well.
                addressParams.put("user_id", ((long) objects[0]) + "");
                loadReceiveAddress(requestCode, addressParams);
                break;
            case 12342:// 获取退货地址
                Map<String, String> returnParams = new HashMap<>();
                returnParams.put("user_id", ((long) objects[0]) + "");
                loadReturnAddress(requestCode, returnParams);
                break;

            case 12337:// 确认订单
                Map<String, String> confirmParams = new HashMap<>();
                confirmParams.put("id", ((long) objects[0]) + "");
                confirmOrder(requestCode, confirmParams);
                break;
            case 12338:// 竞拍商品下架
                Map<String, String> offShelfParams = new HashMap<>();
                offShelfParams.put("id", ((Long) objects[0]) + "");
                offShelfGoods(requestCode, offShelfParams);
                break;
            case 12328:// 卖家发布竞拍商品第一步，填写商品基本信息
                Map<String, String> gStep1Params = new HashMap<>();
                gStep1Params.put("id", ((long) objects[0]) + "");
                gStep1Params.put("name", ((String) objects[1]));
                gStep1Params.put("desc", ((String) objects[2]));
                Map<String, File> files = new HashMap<>();
                // Unchecked cast, so the list's element type is trusted. A list holding anything
                // but `LocalMedia` only fails when an element is read inside the loop.
                ArrayList<LocalMedia> photoList = (ArrayList<LocalMedia>) objects[3];
                // The index `i` names each file part, so part names follow the positions in the
                // original photo list.
                for (int i = 0; i < photoList.size(); i++) {
                    LocalMedia item = photoList.get(i);
                    // Photos without a compressed path are skipped, but the index still advances.
                    // With three photos where the second lacks one, the parts sent are `file[0]`
                    // and `file[2]`, leaving a gap. If no photo has a compressed path, the file
                    // map is empty and only the text fields go out.
                    if (!TextUtils.isEmpty(item.getCompressPath()))
                        files.put(String.format("file[%d]", i), new File(item.getCompressPath()));
                }
                publishGoodsStep1(requestCode, gStep1Params, files);
                break;
            case 12329:// 卖家发布竞拍商品第二步，填写竞拍截止时间、底价、加价金额百分比、是否包邮、一口价
                // The position order is id, end time string, start price, increase rate, free-post
                // flag and fixed price. Each of the four numeric values must be a boxed `Integer`.
                Map<String, String> gStep2Params = new HashMap<>();
                gStep2Params.put("id", ((long) objects[0]) + "");
                gStep2Params.put("end_time", ((String) objects[1]));
                gStep2Params.put("start_price", ((int) objects[2]) + "");
                gStep2Params.put("increase_rate", ((int) objects[3]) + "");
                gStep2Params.put("free_post", ((int) objects[4]) + "");
                gStep2Params.put("fixed_price", ((int) objects[5]) + "");
                publishGoodsStep2(requestCode, gStep2Params);
                break;

            case 12324:// 卖家上传头像
                Map<String, File> sAvatarParams = new HashMap<>();
                // A single file goes under the fixed part name `file`. It is put into the map as
                // given, even if null.
                sAvatarParams.put("file", ((File) objects[0]));
                uploadSellerAvatar(requestCode, sAvatarParams);
                break;
            // Three request codes share this branch, so the same seller edit call can report under
            // whichever code the caller used.
            case 12325:// 卖家编辑信息
            case 12326:
            case 12327:
                Map<String, String> sInfoParams = new HashMap<>();
                // The field name comes from the caller in `objects[0]` and its new value from
                // `objects[1]`.
                sInfoParams.put(((String) objects[0]), ((String) objects[1]));
                editSellerInfo(requestCode, sInfoParams);
                break;
            case 12320:// 买家上传头像
                Map<String, File> bAvatarParams = new HashMap<>();
                bAvatarParams.put("file", ((File) objects[0]));
                uploadBuyerAvatar(requestCode, bAvatarParams);
                break;
            // Buyer version of the three-code fall-through above. It also builds a one-entry map
            // from the caller-supplied key and value.
            case 12321:// 买家编辑信息
            case 12322:
            case 12323:
                Map<String, String> bInfoParams = new HashMap<>();
                bInfoParams.put(((String) objects[0]), ((String) objects[1]));
                editBuyerInfo(requestCode, bInfoParams);
                break;

            // Order and goods lists take status, page and page size, in that order, as `Integer`
            // objects.
            case 12304:// 获取拍卖场订单列表
                Map<String, String> sOrderParams = new HashMap<>();
                sOrderParams.put("status", ((int) objects[0]) + "");
                sOrderParams.put("page", ((int) objects[1]) + "");
                sOrderParams.put("pagesize", ((int) objects[2]) + "");
                loadSellerOrders(requestCode, sOrderParams);
                break;
            case 12305:// 获取拍卖场商品列表
                Map<String, String> sGoodsParams = new HashMap<>();
                sGoodsParams.put("status", ((int) objects[0]) + "");
                sGoodsParams.put("page", ((int) objects[1]) + "");
                sGoodsParams.put("pagesize", ((int) objects[2]) + "");
                loadSellerGoods(requestCode, sGoodsParams);
                break;
            case 12297:// 获取竞拍用户订单列表
                Map<String, String> bOrderParams = new HashMap<>();
                bOrderParams.put("status", ((int) objects[0]) + "");
                bOrderParams.put("page", ((int) objects[1]) + "");
                bOrderParams.put("pagesize", ((int) objects[2]) + "");
                loadBuyerOrders(requestCode, bOrderParams);
                break;
            // The favourites, bid, followed-shop and follower lists take only page and page size.
            // Here `objects[0]` is the page, not a status.
            case 12307:// 获取买家收藏的商品列表
                Map<String, String> bFavorGoodsParams = new HashMap<>();
                bFavorGoodsParams.put("page", ((int) objects[0]) + "");
                bFavorGoodsParams.put("pagesize", ((int) objects[1]) + "");
                loadFavorGoods(requestCode, bFavorGoodsParams);
                break;
            case 12306:// 获取竞拍用户竞拍商品列表
                Map<String, String> bBidGoodsParams = new HashMap<>();
                bBidGoodsParams.put("page", ((int) objects[0]) + "");
                bBidGoodsParams.put("pagesize", ((int) objects[1]) + "");
                loadBidGoods(requestCode, bBidGoodsParams);
                break;
            case 12308:// 获取竞拍用户关注的拍卖场列表
                Map<String, String> bFollowShopsParams = new HashMap<>();
                bFollowShopsParams.put("page", ((int) objects[0]) + "");
                bFollowShopsParams.put("pagesize", ((int) objects[1]) + "");
                loadFollowedShops(requestCode, bFollowShopsParams);
                break;
            case 12309:// 获取拍卖场关注用户列表
                Map<String, String> sFollowersParams = new HashMap<>();
                sFollowersParams.put("page", ((int) objects[0]) + "");
                sFollowersParams.put("pagesize", ((int) objects[1]) + "");
                loadShopFollowers(requestCode, sFollowersParams);
                break;
            // Unknown codes are silently ignored, so a caller waiting on the listener for such a
            // code never receives a reply.
            default:
                break;
        }
    }
}
