/*
 * Declares the video-list model type, adding no members to MessageTarget.
 */
package cn.ralbevel.saigcn.app.appsaig.newschannel.videolist;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface VideoListModel extends MessageTarget {
}
