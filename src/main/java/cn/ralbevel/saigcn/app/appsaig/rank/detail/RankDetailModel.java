package cn.ralbevel.saigcn.app.appsaig.rank.detail;

import cn.ralbevel.saigcn.app.base.MessageTarget;

/**
 * 比赛成绩详情的数据请求接口
 */
public interface RankDetailModel extends MessageTarget {
}
