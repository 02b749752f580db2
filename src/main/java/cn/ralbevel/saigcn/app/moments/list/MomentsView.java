/*
 * View contract for the moments list, adding nothing to MessageSink.
 */
package cn.ralbevel.saigcn.app.moments.list;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface MomentsView extends MessageSink {
}
