/*
 * Turns request code 4114 into an HTTP request for one page of a user's match results. The parsed
 * RankDetailBean is handed back to the view under the same code. Other codes do nothing.
 */
package cn.ralbevel.saigcn.app.appsaig.rank.detail;

import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.RankDetailBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 比赛成绩详情的数据层
 */
public class RankDetailModelImpl extends BaseHttpRequester implements RankDetailModel {
    /**
     * Receives every reply, whether the request succeeded or failed.
     */
    private final RankDetailView view;

    /**
     *
     * @param view 视图接收器
     */
    public RankDetailModelImpl(RankDetailView view) {
        this.view = view;
    }

    /**
     * 按请求码发起请求
     * @param paramLoad 请求码
     * @param paramsObjs 请求参数
     */
    @Override
    public void request(int paramLoad, Object... paramsObjs) {
        switch (paramLoad) {

            /*
             * paramsObjs : uid(用户ID),page(页码),pagesize(页大小)
             */
            case 4114:
                Map<String, String> detailMap = new HashMap<>();
                // The arguments must be boxed Integers in the order user id, page, page size.
                // Another type throws ClassCastException, and fewer than three throws
                // ArrayIndexOutOfBoundsException.
                detailMap.put("user_id", "" + (int)paramsObjs[0]);
                detailMap.put("page", "" + (int)paramsObjs[1]);
                detailMap.put("pagesize", "" + (int)paramsObjs[2]);
                loadRankDetailList(paramLoad, detailMap);
                break;
        }
    }

    private void loadRankDetailList(final int what, Map<String, String> paramMap) {
        HttpClient.getInstance().request("http://service.example/v1/rank/detail",paramMap, new JsonCallback<RankDetailBean>(RankDetailBean.class) {
                    @Override
                    public void onSuccess(RankDetailBean rankDetailBean) {
                        view.onResult(what, rankDetailBean);
                    }

                    @Override
                    public void onFailure(String e) {
                        // On failure the view still gets a reply for what, as an empty bean. The
                        // error text only goes to the log.
                        view.onResult(what, new RankDetailBean());
                        Log.e("loadRankDetailList", e);
                    }
                });
    }
}
