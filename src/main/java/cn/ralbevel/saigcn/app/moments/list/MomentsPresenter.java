/*
 * Presenter contract for the moments list, adding nothing to MessageTarget.
 */
package cn.ralbevel.saigcn.app.moments.list;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface MomentsPresenter extends MessageTarget {
}
