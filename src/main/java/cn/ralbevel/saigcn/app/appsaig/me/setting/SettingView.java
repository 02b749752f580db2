/*
 * Settings view type; the presenter reaches it only through onResult, which comes from
 * MessageSink.
 */
package cn.ralbevel.saigcn.app.appsaig.me.setting;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface SettingView extends MessageSink {
}
