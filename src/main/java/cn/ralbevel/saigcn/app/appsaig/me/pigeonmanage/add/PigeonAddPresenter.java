/*
 * Marker type for the add screen's request target; it adds nothing to MessageTarget.
 */
package cn.ralbevel.saigcn.app.appsaig.me.pigeonmanage.add;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface PigeonAddPresenter extends MessageTarget {
}
