/*
 * Help presenter built on the shared HTTP requester; both its constructor and request have empty
 * bodies.
 */
package cn.ralbevel.saigcn.app.appsaig.me.help;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;

/**
 * 帮助Presenter
 */
public class HelpPresenterImpl extends BaseHttpRequester implements HelpPresenter {

    public HelpPresenterImpl(HelpView helpView) {
    }

    @Override
    public void request(int action, Object... params) {
    }
}
