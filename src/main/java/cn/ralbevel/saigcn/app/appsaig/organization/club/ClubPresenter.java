/*
 * Names the club presenter type; it adds no members to MessageTarget.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.club;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface ClubPresenter extends MessageTarget {
}
