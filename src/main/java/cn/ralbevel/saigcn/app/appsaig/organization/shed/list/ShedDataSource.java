/*
 * Request-side type of the shed list; adds nothing to MessageTarget.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.shed.list;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface ShedDataSource extends MessageTarget {
}
