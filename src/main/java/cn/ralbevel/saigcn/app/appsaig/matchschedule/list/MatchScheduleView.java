/*
 * View contract that the match schedule presenter reports to; it adds nothing to MessageSink.
 */
package cn.ralbevel.saigcn.app.appsaig.matchschedule.list;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface MatchScheduleView extends MessageSink {

}
