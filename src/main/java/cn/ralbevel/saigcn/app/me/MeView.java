/*
 * View type for the me page; adds nothing to MessageDispatcher.
 */
package cn.ralbevel.saigcn.app.me;

import cn.ralbevel.saigcn.app.base.MessageDispatcher;

public interface MeView extends MessageDispatcher {


}
