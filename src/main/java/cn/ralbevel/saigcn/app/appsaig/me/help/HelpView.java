package cn.ralbevel.saigcn.app.appsaig.me.help;

import cn.ralbevel.saigcn.app.base.MessageSink;

/**
 * 帮助View
 */
public interface HelpView extends MessageSink {
}
