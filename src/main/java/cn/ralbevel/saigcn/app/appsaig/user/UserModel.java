/*
 * Request side of the user screens, adding nothing to MessageTarget.
 */
package cn.ralbevel.saigcn.app.appsaig.user;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface UserModel extends MessageTarget {
}
