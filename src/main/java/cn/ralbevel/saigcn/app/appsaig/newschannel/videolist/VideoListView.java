/*
 * Declares the video-list view type as a raw MessageSink with no added members.
 */
package cn.ralbevel.saigcn.app.appsaig.newschannel.videolist;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface VideoListView extends MessageSink {
}
