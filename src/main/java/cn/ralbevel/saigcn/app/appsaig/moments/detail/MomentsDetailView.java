package cn.ralbevel.saigcn.app.appsaig.moments.detail;

import cn.ralbevel.saigcn.app.base.MessageSink;

/**
 * 动态详情UI
 */
public interface MomentsDetailView extends MessageSink {

}
