/*
 * Implements the search history operations over a SearchHistoryDao, with every database call on a
 * new background thread. Loading goes through request(2305) and reports the list to the view as
 * JSON under that same code. Clear and delete reload the list afterwards so the screen refreshes.
 * Saving adds a new word or refreshes the time of one that already exists.
 */
package cn.ralbevel.saigcn.app.search;

import android.content.Context;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.bean.saig.SearchHistoryBean;
import cn.ralbevel.saigcn.db.history.SearchHistoryDao;
import cn.ralbevel.saigcn.util.JsonUtils;

import java.util.List;

public class SearchPresenterImpl extends BaseHttpRequester implements SearchPresenter {

    private final SearchView view;
    private SearchHistoryDao dao;

    public SearchPresenterImpl(SearchView view) {
        this.view = view;
        // The view must also be a Context because the DAO is built from it; a SearchView that is
        // not a Context fails this cast.
        dao = new SearchHistoryDao((Context) view);
    }

    @Override
    public void request(final int what, final Object... params) {
        // Only code 2305 is handled, and params[0] must then be the type string; other codes do
        // nothing.
        switch (what) {
            case 2305: {
                queryHistory(what, (String) params[0]);
            }
            break;
        }
    }

    @Override
    public void loadHistory(final String type) {
        request(2305, type);
    }

    @Override
    public void saveHistory(final String word, final String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The existence check and the write run under the DAO's lock, so two concurrent
                // saves of one word cannot both find it missing and add it twice.
                synchronized (dao) {
                    if (dao.exists(word, type)) {
                        dao.updateTime(word, type);
                    } else {
                        dao.addHistory(word, type);
                    }
                }
            }
        }).start();
    }

    private void queryHistory(final int what, final String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<SearchHistoryBean> list = dao.getHistory(type);
                // The list goes back as JSON together with the request code, and onResult is
                // called on this background thread.
                view.onResult(what, JsonUtils.toJson(list));
            }
        }).start();
    }

    @Override
    public void clearHistory(final String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                dao.deleteByType(type);
                // Reloading after the delete sends the updated list to the view under code 2305.
                loadHistory(type);
            }
        }).start();
    }

    @Override
    public void deleteHistory(final String word, final String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                dao.deleteHistory(word, type);
                loadHistory(type);
            }
        }).start();
    }
}
