/*
 * Presenter contract for the match schedule list; it adds nothing to MessageTarget.
 */
package cn.ralbevel.saigcn.app.appsaig.matchschedule.list;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface MatchSchedulePresenter extends MessageTarget {

}
