/*
 * Presenter contract for match detail screens, adding nothing beyond MessageTarget.
 */
package cn.ralbevel.saigcn.app.appsaig.match.detail;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface MatchDetailPresenter extends MessageTarget {

}
