/*
 * Fragment that shows a user's full profile details (points, nickname, province, address, join
 * date, strain) for the id passed to newInstance. initViews binds the text views, and initData
 * creates the handler and a UserModelImpl that reports back to this fragment. onViewReady then
 * reads the id and sends request 4183, and bindUserInfo fills the views from the reply that
 * onMessage receives.
 */
package cn.ralbevel.saigcn.app.appsaig.user;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseFragment;
import cn.ralbevel.saigcn.bean.saig.UserInfoBean;

public class UserInfoFragment extends BaseFragment implements UserView {

    private TextView pointsView;
    private TextView nicknameView;
    private TextView provinceView;
    private TextView addressView;
    private TextView joinDateView;
    private TextView strainView;

    private int userId;
    private UserModel model;

    /**
     * The id travels in the arguments Bundle under "id", which onViewReady reads back.
     */
    public static UserInfoFragment newInstance(int userId){
        UserInfoFragment f=new UserInfoFragment();
        Bundle arg=new Bundle();
        arg.putInt("id",userId);
        f.setArguments(arg);
        return f;
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what){
            case 4183:
                UserInfoBean userInfoBean=(UserInfoBean)msg.obj;
                // Only a zero errno fills the views; any other reply is just logged, and the views
                // keep whatever text they had.
                if(userInfoBean.getErrno()==0){
                    bindUserInfo(userInfoBean.getData());
                }else{
                    Log.e("GET_USER_FULLINTRO",userInfoBean.getErrmsg());
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_info;
    }

    @Override
    protected void initViews(View rootView) {
        pointsView=rootView.findViewById(R.id.points);
        nicknameView=rootView.findViewById(R.id.nickname);
        provinceView=rootView.findViewById(R.id.province);
        addressView=rootView.findViewById(R.id.address);
        joinDateView=rootView.findViewById(R.id.join_date);
        strainView=rootView.findViewById(R.id.strain);
    }

    @Override
    protected void initData() {
        handler=new FragmentHandler<>(this);
        model=new UserModelImpl(this);
        model.onAttach(hostActivity);
    }

    @Override
    protected void onViewReady() {
        // The request needs the model created in initData, so that step has to have run first.
        userId=getArguments().getInt("id");
        model.request(4183,userId);
    }

    private void bindUserInfo(UserInfoBean.Data data){
        // Concatenating with an empty string turns the points value into text before it is shown.
        pointsView.setText(""+data.getPoints());
        nicknameView.setText(data.getNickname());
        provinceView.setText(data.getProvince_name());
        addressView.setText(data.getAddress());
        joinDateView.setText(data.getJoin_date());
        strainView.setText(data.getStrain());
    }
}
