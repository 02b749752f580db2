/*
 * Turns numeric request codes into network calls or a local asset read, and reports each outcome
 * back to the view through onResult under the same code. Each network failure is logged and
 * answered with a newly constructed empty bean, so the caller still gets one callback for that
 * request. The view is also cast to Context for asset access. Besides the profile codes, the same
 * switch serves address list, add, set and delete requests and the local area data.
 */
package cn.ralbevel.saigcn.app.appsaig.me.myinfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.mall.AddressBean;
import cn.ralbevel.saigcn.bean.mall.AreaBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.bean.saig.ProvincesBean;
import cn.ralbevel.saigcn.bean.saig.UserInfoBean;
import cn.ralbevel.saigcn.utils.AssetUtils;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;
import cn.ralbevel.saigcn.util.JsonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MyInfoPresenterImpl extends BaseHttpRequester implements MyInfoPresenter {
    private final MyInfoView view;
    private Context context;
    public MyInfoPresenterImpl(MyInfoView view) {
        this.view = view;
        // Throws ClassCastException here if the view is not a Context.
        context = (Context) view;
    }
    @Override
    public void request(final int what, Object... params) {
        Map<String, String> body;
        Map<String, File> files;
        switch (what) {
            case 4135:
                loadMeInfo(what);
                break;

            case 4137:
                files = new HashMap<>();
                files.put("file", (File) params[0]);
                uploadAvatar(what, files);
                break;

            case 4144:
            case 4145:
            case 4146:
            case 4147:
                // The four edit codes share one endpoint with a single-entry body; request(4144,
                // "nickname", "Tom") posts {nickname=Tom}.
                body = new HashMap<>();
                body.put((String) params[0], (String) params[1]);
                editInfo(what, body);
                break;

            case 4180:
                loadProvinces(what);
                break;
            case 8214:
                loadAreas(what);
                break;
            case 8209:
                body = new HashMap<>();
                // Integer page values are sent as strings; (1, 20) gives page=1 and pagesize=20.
                body.put("page", "" + (int) params[0]);
                body.put("pagesize", "" + (int) params[1]);
                loadAddressList(what, body);
                break;
            case 8211:
                // Ten positional params: id and is_default as ints, the rest as strings, in the
                // order written here.
                body = new HashMap<>();
                body.put("id", "" + (int) params[0]);
                body.put("name", (String) params[1]);
                body.put("tel", (String) params[2]);
                body.put("province", (String) params[3]);
                body.put("city", (String) params[4]);
                body.put("district", (String) params[5]);
                body.put("area_code", (String) params[6]);
                body.put("detail", (String) params[7]);
                body.put("postal_code", (String) params[8]);
                body.put("is_default", "" + (int) params[9]);
                addAddress(what, body);
                break;
            case 8212:
                body = new HashMap<>();
                int addressId = (int) params[0];
                body.put("id", "" + addressId);
                // The second param becomes a string by concatenation, so any object is accepted;
                // it selects the endpoint in setReceiveAddress.
                String addressType = "" + params[1];
                setReceiveAddress(what, body, addressType);
                break;
            case 8213:
                body = new HashMap<>();
                body.put("id", "" + (int) params[0]);
                deleteAddress(what, body);
                break;
        }
    }


    private void loadMeInfo(final int what) {
        HttpClient.getInstance().get("https://api.shop.example/v1/me/info", null, new JsonCallback<UserInfoBean>(UserInfoBean.class) {
            @Override
            public void onSuccess(UserInfoBean response) {
                view.onResult(what, response);
            }

            @Override
            public void onFailure(String msg) {
                Log.e("loadMeInfo", msg);
                // On failure the view still receives a newly constructed UserInfoBean, so
                // onMessage gets a reply for this code either way.
                view.onResult(what, new UserInfoBean());
            }
        });
    }
    private void uploadAvatar(final int what, Map<String, File> files) {
        // Sends the map built in request, which holds the cropped file under the key file.
        HttpClient.getInstance().upload("https://api.shop.example/v1/me/setavatar", null, files, new JsonCallback<PostResultBean>(PostResultBean.class) {
            @Override
            public void onSuccess(PostResultBean response) {
                view.onResult(what, response);
            }

            @Override
            public void onFailure(String msg) {
                Log.e("doUploadAvatar", msg);
                view.onResult(what, new PostResultBean());
            }
        });
    }

    private void editInfo(final int what, Map<String, String> body) {
        // One endpoint serves all four profile fields; which one changes depends only on the key
        // in body.
        HttpClient.getInstance().post("https://api.shop.example/v1/me/setinfo", body, new JsonCallback<PostResultBean>(PostResultBean.class) {
            @Override
            public void onSuccess(PostResultBean response) {
                view.onResult(what, response);
            }

            @Override
            public void onFailure(String msg) {
                Log.e("doEditInfo", msg);
                view.onResult(what, new PostResultBean());
            }
        });
    }

    private void loadProvinces(final int what) {
        HttpClient.getInstance().get("https://api.shop.example/v1/provinces", null, new JsonCallback<ProvincesBean>(ProvincesBean.class) {
            @Override
            public void onSuccess(ProvincesBean response) {
                view.onResult(what, response);
            }

            @Override
            public void onFailure(String msg) {
                Log.e("loadProvinces", msg);
                view.onResult(what, new ProvincesBean());
            }
        });
    }
    // 在子线程中读取本地的省市区数据
    private void loadAreas(final int what) {
        // onResult is called on this worker thread, not on the thread that called request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonString = AssetUtils.readAsset(context, "province_data.json");
                // An empty or missing asset ends the thread with no callback at all, unlike the
                // network paths, which always answer.
                if (TextUtils.isEmpty(jsonString)) return;
                AreaBean areaBean = JsonUtils.fromJson(jsonString, AreaBean.class);
                view.onResult(what, areaBean);
            }
        }).start();
    }

    private void loadAddressList(final int what, Map<String, String> body) {
        // Unlike the profile calls, this GET carries the page and pagesize map built in request.
        HttpClient.getInstance().get("https://api.shop.example/mall/user/address/list", body, new JsonCallback<AddressBean>(AddressBean.class) {
            @Override
            public void onSuccess(AddressBean response) {
                view.onResult(what, response);
            }

            @Override
            public void onFailure(String msg) {
                Log.e("loadAddressList", msg);
                view.onResult(what, new AddressBean());
            }
        });
    }
    private void addAddress(final int what, Map<String, String> body) {
        HttpClient.getInstance().post("https://api.shop.example/mall/address/add", body, new JsonCallback<PostResultBean>(PostResultBean.class) {
            @Override
            public void onSuccess(PostResultBean response) {
                view.onResult(what, response);
            }

            @Override
            public void onFailure(String msg) {
                Log.e("addAddress", msg);
                view.onResult(what, new PostResultBean());
            }
        });

    }
    private void setReceiveAddress(final int what, Map<String, String> body, String addressType) {
        // The endpoint depends on addressType; only the three listed values map to one.
        String url = "";
        switch (addressType) {
            case "mallReceiveAddress":
                url = "https://api.shop.example/mall/receiveAddress/set";
                break;
            case "auctionReceiveAddress":
                url = "https://api.shop.example/auction/receiveAddress/set";
                break;
            case "auctionReturnAddress":
                url = "https://api.shop.example/auction/returnAddress/set";
                break;
        }
        // An unrecognized addressType leaves url empty and returns without any callback to the
        // view.
        if (url.equals("")) return;
        HttpClient.getInstance().post(url, body, new JsonCallback<PostResultBean>(PostResultBean.class) {
            @Override
            public void onSuccess(PostResultBean response) {
                view.onResult(what, response);
            }

            @Override
            public void onFailure(String msg) {
                Log.e("checkAddress", msg);
                view.onResult(what, new PostResultBean());
            }
        });
    }
    private void deleteAddress(final int what, Map<String, String> body) {
        // Posts the id body built in request; the reply, or an empty result on failure, goes back
        // under the same code.
        HttpClient.getInstance().post("https://api.shop.example/mall/address/delete", body, new JsonCallback<PostResultBean>(PostResultBean.class) {
            @Override
            public void onSuccess(PostResultBean response) {
                view.onResult(what, response);
            }

            @Override
            public void onFailure(String msg) {
                Log.e("deleteAddress", msg);
                view.onResult(what, new PostResultBean());
            }
        });
    }
}
