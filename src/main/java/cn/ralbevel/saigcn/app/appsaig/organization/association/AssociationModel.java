/*
 * Model side of the association screen, receiving coded requests.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.association;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface AssociationModel extends MessageTarget {

}
