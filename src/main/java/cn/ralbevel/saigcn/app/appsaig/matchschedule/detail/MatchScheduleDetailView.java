/*
 * View contract for the schedule detail screen, receiving coded presenter results.
 */
package cn.ralbevel.saigcn.app.appsaig.matchschedule.detail;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface MatchScheduleDetailView extends MessageSink {
}
