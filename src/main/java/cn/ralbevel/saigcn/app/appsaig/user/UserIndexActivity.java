/*
 * Profile screen for one user: loads the user's info by the id in the "user_id" extra, fills the
 * header, and builds a tab pager whose pages depend on the user's role and master flag. The info
 * request (4150) and the follow toggle (4169) go through UserModelImpl and are answered in
 * onMessage under the same codes. userInfo, set by a successful 4150 reply, is the shared state
 * read by the follow button, the follower-count click and the tab setup. Tapping the avatar opens
 * a full preview, and tapping the follower count opens UserFollowerActivity for this user.
 */
package cn.ralbevel.saigcn.app.appsaig.user;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.config.TabConfig;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.LazyLoadFragment;
import cn.ralbevel.saigcn.app.base.pager.TabPagerAdapter;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.bean.saig.UserInfoBean;
import cn.ralbevel.saigcn.util.ImageLoader;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.widget.ImgPreview.ImgPreviewLauncher;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserIndexActivity extends BaseActivity implements UserView {

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView introView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Button followButton;
    private TextView followerCountView;

    private int userId;
    /**
     * Null until the 4150 reply succeeds; the follow click changes it in place and the 4169
     * handler reverts it on failure.
     */
    private UserInfoBean.Data userInfo;
    private UserModel model;
    /**
     * URL opened by the avatar preview, kept apart from avatar_url, which is what the header
     * draws; null until the info arrives.
     */
    private String avatarSourceUrl;

    /**
     * Hides the button on the viewer's own profile; otherwise the text and selected state both
     * follow is_followed, where 1 shows the cancel text and any other value shows the add text.
     */
    private void updateFollowButton(){
        if(userInfo.getIs_me()==1){
            followButton.setVisibility(View.GONE);
        }else{
            followButton.setVisibility(View.VISIBLE);
            followButton.setText(userInfo.getIs_followed()==1?R.string.cancel_follow:R.string.add_follow);
            followButton.setSelected(userInfo.getIs_followed()==1);
        }
    }

    private void openLogin(){
        startActivityForResultAnim(LoginActivity.class, 99);
    }

    private void openFollowerList(){
        // Guards against a tap before the info has loaded or on a profile whose id is 0.
        if(userInfo==null||userInfo.getId()==0){
            return;
        }
        Intent intent=new Intent(this, UserFollowerActivity.class);
        intent.putExtra("user_id",userInfo.getId());
        startActivityAnim(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_index;
    }

    @Override
    protected void initData() {
        userId=getIntent().getIntExtra("user_id",0);
        // Without a user id no request is made and the screen stays empty. model must already be
        // set by initListeners, because it is used here.
        if(userId==0){
            return;
        }
        model.request(4150,userId);
    }

    @Override
    protected void initListeners() {
        handler=new ActivityHandler<>(this);
        model=new UserModelImpl(this);
    }

    @Override
    protected void initViews() {
        avatarView=findViewById(R.id.user_avatar);
        nicknameView=findViewById(R.id.user_nickname);
        introView=findViewById(R.id.intro);
        tabLayout=findViewById(R.id.tab_layout);
        viewPager=findViewById(R.id.view_pager);
        followButton=findViewById(R.id.btn_follow);
        followerCountView=findViewById(R.id.follower_count);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ImgPreviewLauncher(UserIndexActivity.this)
                        .openSingle(avatarSourceUrl);
            }
        });
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LoginChecker.isLoggedIn(UserIndexActivity.this)){
                    // The new follow value is written into userInfo and sent, but the button is
                    // only redrawn when the 4169 reply arrives. No position argument is passed, so
                    // UserModelImpl stamps the result with position 0.
                    userInfo.setIs_followed(userInfo.getIs_followed()==0?1:0);
                    model.request(4169, userInfo.getId(), userInfo.getIs_followed());
                }else{
                    openLogin();
                }
            }
        });
        followerCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFollowerList();
            }
        });
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnim();
            }
        });
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what){
            case 4150:
                UserInfoBean userInfoBean=(UserInfoBean)msg.obj;
                if(userInfoBean.getErrno()==0){
                    userInfo=userInfoBean.getData();
                    ImageLoader.loadImage(this,userInfo.getAvatar_url(),avatarView);
                    nicknameView.setText(userInfo.getNickname());
                    // An empty intro is replaced by a fixed placeholder text.
                    introView.setText(userInfo.getIntro().length()>0?userInfo.getIntro():"暂无");
                    updateFollowButton();
                    followerCountView.setText(userInfo.getFollower_count()+"");
                    // Tabs are built only after the info is known, because which pages exist
                    // depends on role and is_master.
                    setupTabs(userInfo.getRole(),userInfo.getIs_master());
                    avatarSourceUrl=userInfoBean.getData().getAvatar_url_source();
                }else{
                    Log.e("GET_USER_INFO",userInfoBean.getErrmsg());
                }

                break;
            case 4169:
                PostResultBean addFollowResultBean=(PostResultBean)msg.obj;
                if(addFollowResultBean.getErrno()==0){
                    updateFollowButton();
                }else {
                    // Reverts the flip made in the click listener so the button matches what the
                    // server still holds.
                    userInfo.setIs_followed(userInfo.getIs_followed()==0?1:0);
                    updateFollowButton();
                    Log.e("ADD_FOLLOW",String.valueOf(addFollowResultBean.getErrmsg()));
                }
                break;
        }
    }

    /**
     * Titles and fragments are appended in pairs, so each title sits at the same index as its
     * page. Roles 1, 2 and 3 get the publish titles from TabConfig, which must line up with the
     * moments, news and match pages, plus a rank list. Any other role gets the moments-only titles
     * with the moments page, a rank table and, when isMaster is 1, a full-info page. The intro
     * page is always last; for example, role 0 with isMaster 0 gives moments, rank table, intro.
     */
    private void setupTabs(int role,int isMaster) {
        List<String> titles=new ArrayList<>();
        List<Fragment> fragments=new ArrayList<>();
        if(role==1||role==2||role==3){
            titles=new ArrayList<>(Arrays.asList(TabConfig.publishTabs));
            fragments=new ArrayList<>(Arrays.asList(
                    MomentsListFragment.newInstance(userId),
                    NewsListFragment.newInstance(userId),
                    MatchListFragment.newInstance(userId)
                    ));
            titles.add("会员榜");
            fragments.add(RankListFragment.newInstance(userId));
        }else{
            titles=new ArrayList<>(Arrays.asList(TabConfig.momentsOnlyPublishTabs));
            fragments=new ArrayList<>(Arrays.asList(
                    MomentsListFragment.newInstance(userId)
            ));
            titles.add("战绩");
            fragments.add(RankTableFragment.newInstance(userId));
            if(isMaster== 1){
                titles.add("资料");
                fragments.add(UserInfoFragment.newInstance(userId));
            }

        }
        titles.add("介绍");
        fragments.add(UserIntroFragment.newInstance(userId));
        TabPagerAdapter adapter=new TabPagerAdapter(getSupportFragmentManager(),fragments,titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
