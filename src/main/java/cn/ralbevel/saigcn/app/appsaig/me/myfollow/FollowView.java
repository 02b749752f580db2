/*
 * Adds no members; the follow screen is typed as a plain MessageSink.
 */
package cn.ralbevel.saigcn.app.appsaig.me.myfollow;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface FollowView extends MessageSink {
}
