/*
 * Adds no members; the follow screen's presenter is typed as a plain MessageTarget.
 */
package cn.ralbevel.saigcn.app.appsaig.me.myfollow;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface FollowPresenter extends MessageTarget {
}
