/*
 * Presenter contract for the shed comment screen, adding nothing to MessageTarget.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.shed.comment;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface ShedCommentPresenter extends MessageTarget {
}
