/*
 * Declares the news-detail model type, adding no members to MessageTarget.
 */
package cn.ralbevel.saigcn.app.appsaig.newschannel.news.detail;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface NewsDetailModel extends MessageTarget {

}
