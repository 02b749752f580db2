/*
 * Auction presenter contract that adds nothing to MessageTarget.
 */
package cn.ralbevel.saigcn.app.auction.api;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface PresenterContract extends MessageTarget {


}
