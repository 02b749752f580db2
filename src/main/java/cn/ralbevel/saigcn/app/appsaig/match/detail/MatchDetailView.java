/*
 * View contract for match detail screens, adding nothing beyond MessageSink.
 */
package cn.ralbevel.saigcn.app.appsaig.match.detail;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface MatchDetailView extends MessageSink {

}
