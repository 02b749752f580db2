package cn.ralbevel.saigcn.app.appsaig.rank.list;

import cn.ralbevel.saigcn.app.base.MessageSink;

/**
 * 排名列表视图
 */
public interface RankView extends MessageSink {
}
