/*
 * Pigeon list presenter type; it declares nothing beyond what MessageTarget provides.
 */
package cn.ralbevel.saigcn.app.appsaig.me.pigeonmanage.list;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface PigeonsPresenter extends MessageTarget {
}
