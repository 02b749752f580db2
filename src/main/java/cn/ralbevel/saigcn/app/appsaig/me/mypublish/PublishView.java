/*
 * Declares nothing itself; the presenter reaches the fragment through the inherited onResult.
 */
package cn.ralbevel.saigcn.app.appsaig.me.mypublish;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface PublishView extends MessageSink {
}
