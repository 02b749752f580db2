/*
 * Model contract for the collection screen, adding nothing to MessageTarget.
 */
package cn.ralbevel.saigcn.app.appsaig.me.mycollection;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface MyCollectionModel extends MessageTarget {
}
