/*
 * Presenter type for the profile screen, adding nothing to MessageTarget.
 */
package cn.ralbevel.saigcn.app.appsaig.me.myinfo;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface MyInfoPresenter extends MessageTarget {
}
