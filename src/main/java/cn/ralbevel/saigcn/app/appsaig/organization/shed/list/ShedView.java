/*
 * Reply-side type of the shed list; adds nothing to MessageSink.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.shed.list;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface ShedView extends MessageSink {
}
