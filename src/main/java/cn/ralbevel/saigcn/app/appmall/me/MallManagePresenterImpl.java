/*
 * Presenter for mall management whose constructor keeps no reference to the view and whose request
 * method does nothing.
 */
package cn.ralbevel.saigcn.app.appmall.me;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;

/**
 * 商城管理方法实现
 *
 */
public class MallManagePresenterImpl extends BaseHttpRequester implements MallManagePresenter {

    public MallManagePresenterImpl(MallManageView view) {
    }

    @Override
    public void request(int affair, Object... args) {
    }

}
