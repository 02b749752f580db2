/*
 * View contract for the match list, receiving coded results from its presenter.
 */
package cn.ralbevel.saigcn.app.appsaig.match.list;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface MatchView extends MessageSink {
}
