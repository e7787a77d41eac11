/*
 * Stores and reads favorite channels and movies in the DBHelper database through one shared
 * writable connection. getInstance creates the single DBManager, which opens the database once.
 * The add, delete, query and favorite-check methods map StreamItem and MovieItem fields to columns
 * of the favorite and movie tables and back. Failures are logged and returned as false, null or an
 * empty list instead of being thrown.
 */
package cn.com.brivetor.yellowiptv.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.brivetor.yellowiptv.entity.MovieItem;
import cn.com.brivetor.yellowiptv.entity.StreamItem;

import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
    private DBHelper dbHelper;
    private Context context;
    private SQLiteDatabase db;
    private static DBManager instance;
    private ContentValues contentValues;

    /**
     * Lazy singleton with a double check inside the lock. Only the context from the first call is
     * used, and later contexts are ignored.
     */
    public static DBManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = new DBManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Opens the writable database once, and every method here uses that connection.
     */
    private DBManager(Context context) {
        this.context = context;
        dbHelper = new DBHelper(this.context);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Runs the SQL as given, with no bound arguments. Returns null if the query throws, so callers
     * must check for null.
     */
    public Cursor queryTheCursor(String sql) {
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
        } catch (Exception e) {
            KLog.e("get cursor error", e);
        }
        return c;
    }

    // query with bound arguments
    private Cursor queryTheCursor(String sql, String[] args) {
        Cursor c = null;
        try {
            c = db.rawQuery(sql, args);
        } catch (Exception e) {
            KLog.e("get cursor error", e);
        }
        return c;
    }

    /**
     * Closes the shared connection, but the singleton stays cached, so later calls through
     * getInstance reach a closed database.
     */
    public void closeDB() {
        db.close();

    }

    //添加收藏
    public boolean addFavorite(StreamItem item, String parent_caption) {
        // Each call inserts a new row with its own autoincrement _id, so adding the same channel
        // twice stores two rows. True means insert did not throw, since the row id it returns is
        // not checked.
        contentValues = new ContentValues();
        contentValues.put("channel_id",item.getId());
        contentValues.put("channel_number",item.getNumber());
        contentValues.put("caption",item.getCaption());
        contentValues.put("icon_url",item.getIcon_url());
        contentValues.put("num_past_epg_days",item.getNum_past_epg_days());
        contentValues.put("num_future_epg_days",item.getNum_future_epg_days());
        contentValues.put("streaming_url",item.getStreaming_url());
        // The value from getTv_categories is stored in tv_category_id and read back through
        // setTv_categories.
        contentValues.put("tv_category_id",item.getTv_categories());
        contentValues.put("parent_caption",parent_caption);
        try {
            db.insert("favorite",null,contentValues);
        } catch (Exception e) {
            KLog.e("addFavorite failed",e);
            return false;
        }
        KLog.i("addFavorite success");
        return true;
    }

    public boolean delFavorite(StreamItem item) {
        try {
            // Deletes every row with this channel id and returns true even when no row matched.
            db.delete("favorite", "channel_id=?", new String[]{item.getId()});
        }catch (Exception e){
            KLog.e("delFavorite  failed", e);
            return false;
        }
        KLog.i("delFavorite success");
        return true;
    }

	public boolean delFavorite(String id) {
		try {
			db.delete("favorite", "channel_id=?", new String[]{id});
		}catch (Exception e){
			KLog.e("delFavorite  failed", e);
			return false;
		}
		return true;
	}

    public List<StreamItem> queryStreams(){
        String sql = "SELECT * FROM favorite";
        StreamItem streamItem ;
        List<StreamItem> streamItems = new ArrayList<>();
        // A null cursor or an empty table gives an empty list. Each row becomes one new
        // StreamItem.
        Cursor c = queryTheCursor(sql);
        if(c != null){
            while(c.moveToNext()){
                streamItem = new StreamItem();
                streamItem.setId(c.getString(c.getColumnIndex("channel_id")));
                streamItem.setNumber(c.getString(c.getColumnIndex("channel_number")));
                streamItem.setCaption(c.getString(c.getColumnIndex("caption")));
                streamItem.setIcon_url(c.getString(c.getColumnIndex("icon_url")));
                streamItem.setNum_past_epg_days(c.getString(c.getColumnIndex("num_past_epg_days")));
                streamItem.setNum_future_epg_days(c.getString(c.getColumnIndex("num_future_epg_days")));
                streamItem.setStreaming_url(c.getString(c.getColumnIndex("streaming_url")));
                streamItem.setTv_categories(c.getString(c.getColumnIndex("tv_category_id")));
                streamItem.setTv_parent_caption(c.getString(c.getColumnIndex("parent_caption")));
                streamItems.add(streamItem);
            }
            c.close();
        }
        return streamItems;
    }



	/**
	 * A duplicate _id makes insert return -1, not throw; that returns false.
	 */
	public boolean addFavoriteMovie(MovieItem item){
		contentValues = new ContentValues();
		// The movie's own id becomes the primary key, so each movie id can be stored only once.
		contentValues.put("_id",item.getId());
		contentValues.put("caption",item.getCaption());
		contentValues.put("v_url",item.getV_url());
		contentValues.put("poster_url",item.getPoster_url());
		contentValues.put("detail_caption",item.getDetail_caption());
		contentValues.put("detail_value",item.getDetail_value());
		contentValues.put("vod_category_id",item.getVod_category_id());
		try {
			if (db.insert("movie",null,contentValues) == -1) return false;
		} catch (Exception e) {
			KLog.e("addFavorite MOVIE failed",e);
			return false;
		}
		KLog.i("addFavorite MOVIE success");
		return true;
	}

	public boolean delFavoriteMovie(String id) {
		try {
			// Deletes by primary key, returning true even when no row had this id.
			db.delete("movie", "_id=?", new String[]{id});
		}catch (Exception e){
			KLog.e("delFavorite  failed", e);
			return false;
		}
		return true;
	}

	public List<MovieItem> queryMovies(){
		String sql = "SELECT * FROM movie";
		MovieItem movieItem ;
		List<MovieItem> MovieItems = new ArrayList<>();
		Cursor c = queryTheCursor(sql);
		if(c != null){
			while(c.moveToNext()){
				movieItem = new MovieItem();
				// _id is read as a string, to match the string id that addFavoriteMovie stored.
				movieItem.setId(c.getString(c.getColumnIndex("_id")));
				movieItem.setCaption(c.getString(c.getColumnIndex("caption")));
				movieItem.setV_url(c.getString(c.getColumnIndex("v_url")));
				movieItem.setPoster_url(c.getString(c.getColumnIndex("poster_url")));
				movieItem.setDetail_caption(c.getString(c.getColumnIndex("detail_caption")));
				movieItem.setDetail_value(c.getString(c.getColumnIndex("detail_value")));
				movieItem.setVod_category_id(c.getString(c.getColumnIndex("vod_category_id")));
				MovieItems.add(movieItem);
			}
			c.close();
		}
		return MovieItems;
	}

    public boolean isFavorite(String id){
        String sql = "SELECT * FROM favorite WHERE channel_id=?";
        // The id is passed as a bound argument, not joined into the SQL text. Any matching row
        // makes the result true, and a failed query gives false.
        Cursor c = queryTheCursor(sql, new String[]{id});
        boolean bol = false;
        if(c!=null){
            if(c.getCount()!= 0){
                bol = true;
            }
            c.close();
        }
    	return bol;
    }

	public boolean isFavoriteMoive(String id){
		String sql = "SELECT * FROM movie WHERE _id=?";
		// The same check as isFavorite, but against the movie table's primary key.
		Cursor c = queryTheCursor(sql, new String[]{id});
		boolean bol = false;
		if(c!=null){
			if(c.getCount()!= 0){
				bol = true;
			}
			c.close();
		}
		return bol;
	}
}
