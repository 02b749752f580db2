/*
 * Sends the profile GET for request type 4135, parsed as UserInfoBean; any other type does
 * nothing.
 */
package cn.ralbevel.saigcn.app.me;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.UserInfoBean;

public class MePresenterImpl extends BaseHttpRequester implements MePresenter {

    public MePresenterImpl(MeView mView) {
        // The view is kept in the inherited field named presenter.
        presenter = mView;
    }

    @Override
    public void request(int type, Object... args) {
        switch (type) {
            case 4135:
                requestGet(type, "http://api.example/v1/me/info", null, UserInfoBean.class);
                break;
        }
    }
}
