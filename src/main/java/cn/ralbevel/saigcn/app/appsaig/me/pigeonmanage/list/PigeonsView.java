/*
 * Pigeon list view type; the presenter calls it only through onResult, which comes from
 * MessageSink.
 */
package cn.ralbevel.saigcn.app.appsaig.me.pigeonmanage.list;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface PigeonsView extends MessageSink {
}
