package cn.ralbevel.saigcn.app.appmall.me;

import cn.ralbevel.saigcn.app.base.MessageTarget;

/**
 * 商城管理方法
 *
 */
public interface MallManagePresenter extends MessageTarget {
}
