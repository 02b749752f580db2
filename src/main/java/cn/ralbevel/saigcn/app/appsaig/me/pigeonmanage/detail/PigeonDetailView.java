/*
 * Marker type for the detail screen's result receiver; it adds nothing to MessageSink.
 */
package cn.ralbevel.saigcn.app.appsaig.me.pigeonmanage.detail;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface PigeonDetailView extends MessageSink {
}
