package cn.ralbevel.saigcn.app.appsaig.rank.detail;

import cn.ralbevel.saigcn.app.base.MessageSink;

/**
 * 比赛成绩详情视图
 */
public interface RankDetailView extends MessageSink {
}
