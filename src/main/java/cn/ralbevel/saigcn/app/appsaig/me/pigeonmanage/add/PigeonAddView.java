/*
 * Marker type for the add screen's result receiver; it adds nothing to MessageSink.
 */
package cn.ralbevel.saigcn.app.appsaig.me.pigeonmanage.add;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface PigeonAddView extends MessageSink {
}
