/*
 * Marker type for result receivers, adding nothing to MessageSink.
 */
package cn.ralbevel.saigcn.app.base;

public interface MessageDispatcher extends MessageSink {

}
