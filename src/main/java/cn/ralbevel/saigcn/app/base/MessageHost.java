/*
 * Marker type adding nothing to MessageTarget's request and attach contract.
 */
package cn.ralbevel.saigcn.app.base;

public interface MessageHost extends MessageTarget {

}
