/*
 * Marker type for the detail screen's request target; it adds nothing to MessageTarget.
 */
package cn.ralbevel.saigcn.app.appsaig.me.pigeonmanage.detail;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface PigeonDetailPresenter extends MessageTarget {
}
