/*
 * Adds no members of its own; the fragment's request(...) call is inherited through MessageTarget.
 */
package cn.ralbevel.saigcn.app.appsaig.newschannel.newslist.page;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface NewsPresenter extends MessageTarget {
}
