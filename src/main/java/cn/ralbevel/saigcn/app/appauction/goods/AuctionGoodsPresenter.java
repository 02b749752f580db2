/*
 * Presenter type for auction goods screens; adds nothing to MessageTarget.
 */
package cn.ralbevel.saigcn.app.appauction.goods;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface AuctionGoodsPresenter extends MessageTarget {
}
