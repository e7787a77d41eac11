/*
 * Creates and upgrades the SQLite database that holds favorite channels in the favorite table and
 * favorite movies in the movie table. onCreate builds both tables, and onUpgrade drops them and
 * rebuilds them empty.
 */
package cn.com.brivetor.yellowiptv.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.socks.library.KLog;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "examination.db";
    private static Context context;
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which deletes every saved
     * favorite.
     */
    private static final int VERSION = 100;//版本号标志
	/**
	 * Every column except the autoincrement _id is text. Because the statements use "if not
	 * exists", running them when the tables already exist leaves those tables unchanged.
	 */
	private final String Favorite = "Create TABLE if not exists favorite( _id integer Primary Key AUTOINCREMENT, " +
			"channel_id varchar(100), channel_number varchar(100), caption varchar(100), icon_url varchar(1024), " +
			"num_past_epg_days varchar(100), num_future_epg_days varchar(100), streaming_url varchar(1024)," +
			"tv_category_id varchar(10),parent_caption varchar(100))";

	private final String Favorite_MOVIE = "Create TABLE if not exists movie( _id integer Primary Key AUTOINCREMENT, " +
			"caption varchar(100), poster_url varchar(1024), v_url varchar(1024)," +
			" detail_caption varchar(100), detail_value varchar(1024),vod_category_id varchar(100)" +
			")";
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
        super(context, name, factory, version);
    }

    /**
     * Uses the fixed database name and version, and also keeps the context in a static field.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.context = context;
        KLog.i("DBHelper","初始化DBHelper");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(Favorite);
			db.execSQL(Favorite_MOVIE);
            KLog.i("创建了数据库");

        } catch (Exception e) {
            KLog.i("创建了数据库");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
       KLog.i("DBHelper","执行了数据库升级");
		db.execSQL("DROP TABLE IF EXISTS favorite");
		db.execSQL("DROP TABLE IF EXISTS movie");
        db.execSQL(Favorite);
		db.execSQL(Favorite_MOVIE);
    }
}
