/*
 * View side of the association screen, receiving coded results.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.association;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface AssociationView extends MessageSink {

}
