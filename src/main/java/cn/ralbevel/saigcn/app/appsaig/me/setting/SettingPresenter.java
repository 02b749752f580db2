/*
 * Settings presenter type; it declares nothing beyond what MessageTarget provides.
 */
package cn.ralbevel.saigcn.app.appsaig.me.setting;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface SettingPresenter extends MessageTarget {
}
