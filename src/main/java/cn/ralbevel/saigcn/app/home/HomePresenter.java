/*
 * Presenter contract for the home screen; adds nothing beyond MessageTarget.
 */
package cn.ralbevel.saigcn.app.home;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface HomePresenter extends MessageTarget {
}
