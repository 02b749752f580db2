package cn.ralbevel.saigcn.app.appsaig.rank.list;

import cn.ralbevel.saigcn.app.base.MessageTarget;

/**
 * 排名模块的数据请求接口
 */
public interface RankModel extends MessageTarget {
}
