package cn.ralbevel.saigcn.app.appsaig.moments.add;

import cn.ralbevel.saigcn.app.base.MessageSink;

/**
 * 发动态相关UI
 */
public interface MomentsAddView extends MessageSink {

}
