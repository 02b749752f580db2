/*
 * Stores and reads search history rows in the SgSearchHistory table, keyed by word and type,
 * through the shared database handle from SearchDatabaseHelper. Because a word and type pair can
 * be inserted only once, a caller can check exists first and then call either addHistory or
 * updateTime.
 */
package cn.ralbevel.saigcn.db.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ralbevel.saigcn.bean.saig.SearchHistoryBean;
import cn.ralbevel.saigcn.db.SearchDatabaseHelper;
import cn.ralbevel.saigcn.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {
    private SQLiteDatabase database;

    public SearchHistoryDao(Context context){
        database = SearchDatabaseHelper.getDatabase(context);
    }

    /**
     * 添加搜索词语
     * @param word 搜索词语
     * @param type 搜索类型
     * @return 是否成功插入
     */
    public boolean addHistory(String word,String type){
        ContentValues contentValues = new ContentValues();
        contentValues.put("word",word);
        contentValues.put("type",type);
        contentValues.put("time", DateUtil.getCurrentTime());
        //未成功插入
        if (database.insert("SgSearchHistory",null,contentValues) == -1){
            return false;
        }
        return true;
    }

    /**
     * 获取搜索记录
     * @param type 搜索词类型
     * @return 搜索词List
     */
    public List<SearchHistoryBean> getHistory(String type){
        // With null columns the query returns every column in table order id, word, type, time,
        // which is why word is read at index 1 and time at index 3; rows come back sorted by the
        // time text, descending.
        Cursor cursor = database.query("SgSearchHistory",null,"type=?",
                new String[]{type},null,null,"time desc");

        List<SearchHistoryBean> historyBeanList = new ArrayList<>();
        while (cursor.moveToNext()){
            SearchHistoryBean historyBean = new SearchHistoryBean();
            historyBean.setWord(cursor.getString(1));
            historyBean.setTime(cursor.getString(3));

            historyBeanList.add(historyBean);
        }
        cursor.close();
        return historyBeanList;
    }

    /**
     * 是否存在搜索词记录
     * @param word 搜索词
     * @param type 搜索类型
     * @return 是否存在搜索词记录
     */
    public boolean exists(String word,String type){
        Cursor cursor = database.query("SgSearchHistory",null,
                "word=? and type=?",
                new String[]{word,type},null,null,null);
        boolean flag = false;
        // Any one matching row is enough to report true.
        if (cursor.moveToNext()) flag = true;

        cursor.close();
        return flag;
    }

    /**
     * 更新时间
     * @param word 搜索词
     * @param type 搜索类型
     * @return 是否成功更新时间
     */
    public boolean updateTime(String word,String type){
        ContentValues contentValues = new ContentValues();
        // word is set to the same value the where clause matches, so only time actually changes.
        contentValues.put("word",word);
        contentValues.put("time",DateUtil.getCurrentTime());
        // No matching row gives a count of 0, so the method returns false.
        if(database.update("SgSearchHistory",contentValues,
                "word=? and type=?",new String[]{word,type}) < 1){
            return false;
        }
        return true;
    }

    /**
     * 按类型删除搜索记录
     * @param type 搜索类型
     * @return 是否成功删除
     */
    public boolean deleteByType(String type){
        int flag = database.delete("SgSearchHistory","type=?",new String[]{type});
        // delete returns the number of rows removed, so deleting nothing gives 0 and this still
        // returns true.
        if (flag == -1) return false;
        return true;
    }

    /**
     * 删除某条记录
     * @param word 搜索词
     * @param type 搜索类型
     * @return 是否删除了某条搜索词记录
     */
    public boolean deleteHistory(String word,String type){
        int flag = database.delete("SgSearchHistory",
                "word=? and type=?",new String[]{word,type});
        // A count of 0 means no row matched the word and type.
        if(flag < 1) return false;
        return true;
    }
}
