/*
 * Presenter side of the splash screen; it adds nothing to MessageTarget.
 */
package cn.ralbevel.saigcn.app.splash;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface SplashPresenter extends MessageTarget {
}
