package cn.ralbevel.saigcn.app.appsaig.moments.add;

import cn.ralbevel.saigcn.app.base.MessageTarget;

/**
 * 发动态相关业务逻辑
 */
public interface MomentsAddPresenterContract extends MessageTarget {

}
