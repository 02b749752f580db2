package cn.ralbevel.saigcn.app.appsaig.me.help;

import cn.ralbevel.saigcn.app.base.MessageTarget;

/**
 * 帮助Presenter
 */
public interface HelpPresenter extends MessageTarget {
}
