/*
 * Declares the news-detail view type as a MessageSink over NewsDetailModel, with no added members.
 */
package cn.ralbevel.saigcn.app.appsaig.newschannel.news.detail;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface NewsDetailView extends MessageSink<NewsDetailModel> {

}
