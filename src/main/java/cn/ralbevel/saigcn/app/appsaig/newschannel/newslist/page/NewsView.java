package cn.ralbevel.saigcn.app.appsaig.newschannel.newslist.page;

import cn.ralbevel.saigcn.app.base.MessageSink;

/**
 * 新闻页面
 */

public interface NewsView extends MessageSink {
}
