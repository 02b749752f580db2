package cn.ralbevel.saigcn.app.appsaig.me.mypublish;

import cn.ralbevel.saigcn.app.base.MessageTarget;

/**
 * Load list params: [0] type, [1] page, [2] pagesize
 * Delete params: [0] type, [1] id
 */
public interface PublishPresenter extends MessageTarget {
}
