/*
 * Opens one SQLite database named saigcn.db at version 1 and shares a single writable handle
 * across callers. getInstance lazily builds the helper once and getDatabase lazily opens and
 * caches its writable database; both are synchronized, so concurrent first calls create only one
 * of each.
 */
package cn.ralbevel.saigcn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchDatabaseHelper extends SQLiteOpenHelper{
    private static SQLiteDatabase db;
    private static SearchDatabaseHelper instance;

    private SearchDatabaseHelper(Context context,String name,
                             SQLiteDatabase.CursorFactory factory, int version){
        super(context,name,factory,version);
    }

    /**
     * 获取数据库
     */
    public static synchronized SQLiteDatabase getDatabase(Context context){
        if (db == null){
            SearchDatabaseHelper helper = SearchDatabaseHelper.getInstance(context);
            db = helper.getWritableDatabase();
        }
        return db;
    }

    /**
     * The context passed on the first call is kept by the helper; later calls ignore their context
     * argument and return the existing instance.
     */
    public static synchronized SearchDatabaseHelper getInstance(Context context){
        if (instance == null){
            instance = new SearchDatabaseHelper(context,"saigcn.db",null,1);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // word and type together are the primary key, so a word holds one row per type.
        db.execSQL("create table if not exists SgSearchHistory(" +
                "id integer auto_increment," +
                "word text," +
                "type text," +
                "time text, primary key(word, type))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
