/*
 * Operations a search screen calls to load, save, clear and delete history words, each scoped by a
 * type.
 */
package cn.ralbevel.saigcn.app.search;

import cn.ralbevel.saigcn.app.base.MessageTarget;

public interface SearchPresenter extends MessageTarget {

    void loadHistory(String type);

    void saveHistory(String word, String type);

    void clearHistory(String type);

    void deleteHistory(String word, String type);
}
