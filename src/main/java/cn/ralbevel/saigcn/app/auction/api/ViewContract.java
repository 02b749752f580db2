/*
 * Auction view contract that adds nothing to MessageSink.
 */
package cn.ralbevel.saigcn.app.auction.api;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface ViewContract extends MessageSink {


}
