/*
 * Presenter type for the me page; adds nothing to MessageHost.
 */
package cn.ralbevel.saigcn.app.me;

import cn.ralbevel.saigcn.app.base.MessageHost;

public interface MePresenter extends MessageHost {


}
