/*
 * Presenter contract for the match list, taking requests as a code plus parameters.
 */
package cn.ralbevel.saigcn.app.appsaig.match.list;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface MatchPresenter extends MessageTarget {
}
