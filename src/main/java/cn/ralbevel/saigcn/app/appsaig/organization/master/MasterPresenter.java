/*
 * Names the master presenter type; it adds no members to MessageTarget.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.master;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface MasterPresenter extends MessageTarget {
}
