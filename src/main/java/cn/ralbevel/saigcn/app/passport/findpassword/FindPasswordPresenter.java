/*
 * Presenter type for password reset, taking numbered requests as a MessageTarget.
 */
package cn.ralbevel.saigcn.app.passport.findpassword;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface FindPasswordPresenter extends MessageTarget {
}
