/*
 * Marks the mall presenter type; every member comes from MessageTarget.
 */
package cn.ralbevel.saigcn.app.mall.home;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface MallHomePresenter extends MessageTarget {
}
