/*
 * Declares nothing beyond MessageSink, whose onResult the presenter calls on the screen.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.master;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface MasterView extends MessageSink {
}
