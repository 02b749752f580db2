/*
 * Login view type; adds nothing to MessageSink, whose onResult receives presenter replies.
 */
package cn.ralbevel.saigcn.app.passport.login;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface LoginView extends MessageSink {
}
