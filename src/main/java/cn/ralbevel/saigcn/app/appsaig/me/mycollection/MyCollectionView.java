/*
 * View contract for the collection screen, adding nothing to MessageSink.
 */
package cn.ralbevel.saigcn.app.appsaig.me.mycollection;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface MyCollectionView extends MessageSink {
}
