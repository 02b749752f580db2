/*
 * View side of the search screen; it adds nothing to MessageSink.
 */
package cn.ralbevel.saigcn.app.search;

import cn.ralbevel.saigcn.app.base.MessageSink;

public interface SearchView extends MessageSink {
}
