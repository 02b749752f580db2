/*
 * Registration presenter type; a MessageTarget with no members of its own.
 */
package cn.ralbevel.saigcn.app.passport.register;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface RegisterPresenter extends MessageTarget {
}
