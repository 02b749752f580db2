/*
 * Presenter contract for the schedule detail screen, taking coded requests.
 */
package cn.ralbevel.saigcn.app.appsaig.matchschedule.detail;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface MatchScheduleDetailPresenter extends MessageTarget {
}
