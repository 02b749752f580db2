/*
 * Registration view type; adds nothing to MessageSink, whose onResult receives presenter replies.
 */
package cn.ralbevel.saigcn.app.passport.register;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface RegisterView extends MessageSink {
}
