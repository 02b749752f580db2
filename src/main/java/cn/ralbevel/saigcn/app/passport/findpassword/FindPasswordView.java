/*
 * View type for password reset, receiving numbered results as a MessageSink.
 */
package cn.ralbevel.saigcn.app.passport.findpassword;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface FindPasswordView extends MessageSink {
}
