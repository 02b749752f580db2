/*
 * Receiving side of the user screens, adding nothing to MessageSink.
 */
package cn.ralbevel.saigcn.app.appsaig.user;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface UserView extends MessageSink {
}
