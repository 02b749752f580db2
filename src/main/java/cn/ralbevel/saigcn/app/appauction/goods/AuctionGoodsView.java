package cn.ralbevel.saigcn.app.appauction.goods;

import cn.ralbevel.saigcn.app.base.MessageSink;

/**
 * View type for the auction goods screens. It adds nothing to MessageSink.
 */
public interface AuctionGoodsView extends MessageSink {
}
