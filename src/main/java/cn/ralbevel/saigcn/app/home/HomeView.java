/*
 * View contract for the home screen; adds nothing beyond MessageSink.
 */
package cn.ralbevel.saigcn.app.home;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface HomeView extends MessageSink {
}
