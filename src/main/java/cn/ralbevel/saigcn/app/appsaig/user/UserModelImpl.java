/*
 * Turns request codes from the user screens into HTTP calls and hands each parsed reply back to
 * the view that owns this model. request switches on the code, builds a map of string parameters
 * from the positional args, and calls one private loader per endpoint. Each loader issues a GET or
 * POST through the shared HttpClient with a JsonCallback typed to the expected bean. Both
 * callbacks call view.onResult with the same request code, passing the parsed bean on success and
 * a freshly built empty bean of the same type on error, so the receiver's cast by code still
 * matches. Follow and favor results also carry the list position given by the caller.
 */
package cn.ralbevel.saigcn.app.appsaig.user;

import android.content.Context;
import android.util.Log;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.FollowBean;
import cn.ralbevel.saigcn.bean.saig.MatchBean;
import cn.ralbevel.saigcn.bean.saig.MomentsBean;
import cn.ralbevel.saigcn.bean.saig.NewsBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.bean.saig.RankBean;
import cn.ralbevel.saigcn.bean.saig.RankDetailBean;
import cn.ralbevel.saigcn.bean.saig.UserInfoBean;
import cn.ralbevel.saigcn.bean.saig.UserIntroBean;
import cn.ralbevel.saigcn.bean.saig.VideoBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.HashMap;
import java.util.Map;

public class UserModelImpl extends BaseHttpRequester implements UserModel {

    /**
     * Receiver for every result this instance produces; each screen creates its own model with
     * itself as the view.
     */
    private final UserView view;

    public UserModelImpl(UserView view) {
        this.view=view;
    }

    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void request(int reqCode, Object... args) {
        switch (reqCode){
            case 4114:
                Map<String,String> params=new HashMap<>();
                params.put("user_id",""+((int)args[0]));
                params.put("page",""+((int)args[1]));
                params.put("pagesize",""+((int)args[2]));
                loadRankDetail(reqCode,params);
                break;
            case 4176:
                params=new HashMap<>();
                params.put("id",""+((int)args[0]));
                params.put("page",""+((int)args[1]));
                params.put("pagesize",""+((int)args[2]));
                loadFollowers(reqCode,params);
                break;
            case 4150:
                params=new HashMap<>();
                params.put("id",""+((int)args[0]));
                loadUserInfo(reqCode,params);
                break;
            case 4151:
                params=new HashMap<>();
                params.put("id",""+((int) args[0]));
                loadUserIntro(reqCode,params);
                break;
            case 4152:
                params=new HashMap<>();
                params.put("id",""+((int) args[0]));
                params.put("type",((String) args[1]));
                // For moments the cursor goes out as minid instead of page. For example,
                // request(4152, 7, "moments", 120, 10) sends id=7, type=moments, minid=120 and
                // pagesize=10, while type "news" with the same numbers sends page=120.
                params.put("moments".equals(args[1])?"minid":"page",""+((int) args[2]));
                params.put("pagesize",""+((int) args[3]));
                loadPublish(reqCode,params);
                break;
            case 4169:
                params=new HashMap<>();
                params.put("user_id",""+((int) args[0]));
                params.put("follow",((int) args[1])+"");
                // The position is optional: UserIndexActivity passes only the id and follow value,
                // so its result carries position 0, while the follower list passes the row index
                // so it can find the row again.
                addFollow(reqCode,params,args.length>2?(int) args[2]:0);
                break;
            case 4168:
                params=new HashMap<>();
                params.put("id",""+((int) args[0]));
                params.put("page",""+((int) args[1]));
                params.put("pagesize",""+((int) args[2]));
                params.put("lastrannk",((int) args[3])+"");
                loadMemberRank(reqCode,params);
                break;
            case 4183:
                params=new HashMap<>();
                params.put("id",""+((int) args[0]));
                loadFullInfo(reqCode,params);
                break;
            case 4162:
                params=new HashMap<>();
                params.put("id",""+((int) args[0]));
                params.put("type",((String)args[1]));
                params.put("favor",""+((int) args[2]));
                // Unlike follow, favor always reads a fourth arg as the position.
                addFavor(reqCode,params,(int) args[3]);
                break;
        }
    }

    /**
     * The position is copied into the result on both paths so the receiver can locate the item
     * that was toggled; the error path builds a new bean so the view still gets an answer.
     */
    private void addFavor(final int reqCode,Map<String,String> params,final int position){
        HttpClient.getInstance().post("http://api.app.example/v1/favor", params,
                new JsonCallback<PostResultBean>(PostResultBean.class) {
                    @Override
                    public void onSuccess(PostResultBean result) {
                        result.setItemPosition(position);
                        view.onResult(reqCode, result);
                    }

                    @Override
                    public void onError(String error) {
                        PostResultBean failed = new PostResultBean();
                        failed.setItemPosition(position);
                        view.onResult(reqCode, failed);
                        Log.e("doAddFavor", error);
                    }
                });
    }

    /**
     * Same flow as addFavor against the follow endpoint: the position given to request is stamped
     * on the parsed bean, or on a new empty one after an error.
     */
    private void addFollow(final int reqCode,Map<String,String> params,final int position){
        HttpClient.getInstance().post("http://api.app.example/v1/follow", params,
                new JsonCallback<PostResultBean>(PostResultBean.class) {
                    @Override
                    public void onSuccess(PostResultBean result) {
                        result.setItemPosition(position);
                        view.onResult(reqCode, result);
                    }

                    @Override
                    public void onError(String error) {
                        PostResultBean failed = new PostResultBean();
                        failed.setItemPosition(position);
                        view.onResult(reqCode, failed);
                        Log.e("doAddFollow", error);
                    }
                });
    }

    /**
     * An error is answered with an empty RankBean, so the 4168 receiver still gets an object of
     * the type it casts to.
     */
    private void loadMemberRank(final int reqCode,Map<String,String> params){
        HttpClient.getInstance().get("http://api.app.example/v1/user/member_rank", params,
                new JsonCallback<RankBean>(RankBean.class) {
                    @Override
                    public void onSuccess(RankBean result) {
                        view.onResult(reqCode, result);
                    }

                    @Override
                    public void onError(String error) {
                        view.onResult(reqCode, new RankBean());
                        Log.e("loadRank", error);
                    }
                });
    }

    private void loadUserInfo(final int reqCode,Map<String,String> params){
        HttpClient.getInstance().get("http://api.app.example/v1/user/info", params,
                new JsonCallback<UserInfoBean>(UserInfoBean.class) {
                    @Override
                    public void onSuccess(UserInfoBean result) {
                        view.onResult(reqCode, result);
                    }

                    @Override
                    public void onError(String error) {
                        view.onResult(reqCode, new UserInfoBean());
                        Log.e("loadUserInfo", error);
                    }
                });
    }

    /**
     * Both info endpoints decode into UserInfoBean, 4150 for the short info and 4183 for the full
     * one, so receivers can tell the two apart only by request code.
     */
    private void loadFullInfo(final int reqCode,Map<String,String> params){
        HttpClient.getInstance().get("http://api.app.example/v1/user/fullinfo", params,
                new JsonCallback<UserInfoBean>(UserInfoBean.class) {
                    @Override
                    public void onSuccess(UserInfoBean result) {
                        view.onResult(reqCode, result);
                    }

                    @Override
                    public void onError(String error) {
                        view.onResult(reqCode, new UserInfoBean());
                        Log.e("loadFullInfo", error);
                    }
                });
    }

    private void loadUserIntro(final int reqCode,Map<String,String> params){
        HttpClient.getInstance().get("http://api.app.example/v1/user/intro", params,
                new JsonCallback<UserIntroBean>(UserIntroBean.class) {
                    @Override
                    public void onSuccess(UserIntroBean result) {
                        view.onResult(reqCode, result);
                    }

                    @Override
                    public void onError(String error) {
                        view.onResult(reqCode, new UserIntroBean());
                        Log.e("loadUserFullIntro", error);
                    }
                });
    }

    private void loadPublish(final int reqCode, Map<String,String> params){
        // the result bean depends on the requested content type
        JsonCallback<?> jsonCallback=null;
        // Each known type gets a callback that parses into its own bean and answers an error with
        // an empty bean of that type. All four share one endpoint and one request code, so the
        // receiver has to know which type it asked for.
        switch (params.get("type")){
            case "news":
                jsonCallback=new JsonCallback<NewsBean>(NewsBean.class) {

                    @Override
                    public void onSuccess(NewsBean result) {
                        view.onResult(reqCode, result);
                    }

                    @Override
                    public void onError(String error) {
                        view.onResult(reqCode, new NewsBean());
                        Log.e("loadMePubNews", error);
                    }
                };
                break;
            case "video":
                jsonCallback=new JsonCallback<VideoBean>(VideoBean.class){

                    @Override
                    public void onSuccess(VideoBean result) {
                        view.onResult(reqCode, result);
                    }

                    @Override
                    public void onError(String error) {
                        view.onResult(reqCode, new VideoBean());
                        Log.e("loadMePubNews", error);
                    }
                };
                break;
            case "match":
                jsonCallback=new JsonCallback<MatchBean>(MatchBean.class){

                    @Override
                    public void onSuccess(MatchBean result) {
                        view.onResult(reqCode, result);
                    }

                    @Override
                    public void onError(String error) {
                        view.onResult(reqCode, new MatchBean());
                        Log.e("loadMePubNews", error);
                    }
                };
                break;
            case "moments":
                jsonCallback=new JsonCallback<MomentsBean>(MomentsBean.class){

                    @Override
                    public void onSuccess(MomentsBean result) {
                        view.onResult(reqCode, result);
                    }

                    @Override
                    public void onError(String error) {
                        view.onResult(reqCode, new MomentsBean());
                        Log.e("loadMePubNews", error);
                    }
                };
                break;
        }

        // A single GET is issued after the switch, with whichever callback the type selected.
        HttpClient.getInstance().get("http://api.app.example/v1/user/publish", params, jsonCallback);
    }

    /**
     * Serves the 4176 follower-page request; on error an empty FollowBean still goes back, so the
     * list can clear its refreshing and loading-more indicators.
     */
    private void loadFollowers(final int reqCode,Map<String,String> params){
        HttpClient.getInstance().get("http://api.app.example/v1/user/follower", params,
                new JsonCallback<FollowBean>(FollowBean.class) {

            @Override
            public void onSuccess(FollowBean followBean) {
                view.onResult(reqCode, followBean);
            }

            @Override
            public void onError(String error) {
                view.onResult(reqCode, new FollowBean());
                Log.e("loadUserFollowerList", error);
            }
        });
    }

    /**
     * Serves code 4114 with user_id, page and pagesize; an error is answered with an empty
     * RankDetailBean.
     */
    private void loadRankDetail(final int reqCode,Map<String,String> params){

        HttpClient.getInstance().get("http://api.app.example/v1/rank/detail", params,
                new JsonCallback<RankDetailBean>(RankDetailBean.class) {

                    @Override
                    public void onSuccess(RankDetailBean result) {
                        view.onResult(reqCode, result);
                    }

                    @Override
                    public void onError(String error) {
                        view.onResult(reqCode, new RankDetailBean());
                        Log.e("loadRankDetailList", error);
                    }
                });
    }
}
