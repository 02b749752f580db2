/*
 * Login presenter type; a MessageTarget with no members of its own.
 */
package cn.ralbevel.saigcn.app.passport.login;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface LoginPresenter extends MessageTarget {
}
