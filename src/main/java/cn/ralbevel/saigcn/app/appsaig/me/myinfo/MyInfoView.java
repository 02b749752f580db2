/*
 * View type the presenter reports to, adding nothing to MessageSink.
 */
package cn.ralbevel.saigcn.app.appsaig.me.myinfo;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface MyInfoView extends MessageSink {
}
