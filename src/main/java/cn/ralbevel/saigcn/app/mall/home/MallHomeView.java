/*
 * Marks the mall home view type; every member comes from MessageSink.
 */
package cn.ralbevel.saigcn.app.mall.home;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface MallHomeView extends MessageSink {
}
