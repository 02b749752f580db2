/*
 * View contract for the shed comment screen, adding nothing to MessageSink.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.shed.comment;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface ShedCommentView extends MessageSink {
}
