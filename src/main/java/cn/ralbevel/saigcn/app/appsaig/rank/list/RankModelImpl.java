/*
 * Maps request codes to HTTP calls for the ranking screen. Code 4112 fetches the filter options
 * with no parameters. Code 4113 fetches a page of rankings with paging and filter parameters. Each
 * reply, or an empty bean on failure, goes to the view with the same code as what, which is how
 * the view tells the two apart. Other codes do nothing.
 */
package cn.ralbevel.saigcn.app.appsaig.rank.list;

import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.RankBean;
import cn.ralbevel.saigcn.bean.saig.RankOptionsBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 排名模块的数据层
 */
public class RankModelImpl extends BaseHttpRequester implements RankModel {
    /**
     * Receives every reply for both codes, whether the request succeeded or failed.
     */
    private final RankView view;

    /**
     *
     * @param view 视图接收器
     */
    public RankModelImpl(RankView view) {
        this.view = view;
    }

    /**
     * 按请求码发起请求
     * @param paramLoad 请求码
     * @param paramsObjs  <br/>
     *
     4112 - empty <br/>
     4113 - page,pagesize,lastrank,province,year,category,distance
     */
    @Override
    public void request(int paramLoad, Object... paramsObjs) {
        switch (paramLoad) {

            case 4112:
                loadRankOptions(paramLoad);
                break;

            /*
             * paramsObjs : page,pagesize,lastrank,province,year,category,distance
             */
            case 4113:
                Map<String, String> listMap = new HashMap<>();
                // The first three arguments must be boxed Integers and the last four Strings, in
                // this order. A mismatch throws ClassCastException, and fewer than seven arguments
                // throws ArrayIndexOutOfBoundsException.
                listMap.put("page", "" + (int)paramsObjs[0]);
                listMap.put("pagesize", "" + (int)paramsObjs[1]);
                listMap.put("lastrank", "" + (int)paramsObjs[2]);
                // The filter strings are put into the map unchanged. RankActivity starts each of
                // them at "0".
                listMap.put("province", (String)paramsObjs[3]);
                listMap.put("year", (String)paramsObjs[4]);
                listMap.put("category", (String)paramsObjs[5]);
                listMap.put("distance", (String)paramsObjs[6]);
                loadRankList(paramLoad, listMap);
                break;
        }
    }

    private void loadRankOptions (final int what) {
        // null is passed in place of a parameter map because the options call takes no parameters.
        HttpClient.getInstance().request("http://service.example/v1/rank/options",null, new JsonCallback<RankOptionsBean>(RankOptionsBean.class) {
            @Override
            public void onSuccess(RankOptionsBean rankOptionsBean) {
                view.onResult(what, rankOptionsBean);
            }

            @Override
            public void onFailure(String e) {
                // On failure an empty bean is still sent under 4112. RankActivity uses it only if
                // errno is 0 and data is present.
                view.onResult(what, new RankOptionsBean());
                Log.e("loadRankOptions", e);
            }
        });
    }

    private void loadRankList(final int what, Map<String, String> paramMap) {
        HttpClient.getInstance().request("http://service.example/v1/rank/list",paramMap, new JsonCallback<RankBean>(RankBean.class) {
            @Override
            public void onSuccess(RankBean rankBean) {
                view.onResult(what, rankBean);
            }

            @Override
            public void onFailure(String e) {
                // A failed list request also sends an empty bean. RankActivity treats its missing
                // data as an empty result and marks the footer as having no more pages.
                view.onResult(what, new RankBean());
                Log.e("loadRank", e);
            }
        });
    }
}
