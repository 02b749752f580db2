package cn.ralbevel.saigcn.app.appsaig.moments.detail;

import cn.ralbevel.saigcn.app.base.MessageTarget;

/**
 * 动态详情业务逻辑
 */
public interface MomentsDetailPresenterContract extends MessageTarget {

}
