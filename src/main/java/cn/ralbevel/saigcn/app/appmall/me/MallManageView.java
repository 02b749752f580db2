package cn.ralbevel.saigcn.app.appmall.me;

import cn.ralbevel.saigcn.app.base.MessageSink;

/**
 * 商城管理视图
 *
 */
public interface MallManageView extends MessageSink {
}
