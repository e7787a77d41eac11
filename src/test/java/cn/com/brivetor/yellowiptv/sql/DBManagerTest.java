/*
 * Checks DBManager's favourite channel and movie stores against a Robolectric application context.
 * Each test builds items whose fields all come from their id, stores them, reads every field back,
 * checks membership by id and then deletes them. Both tests expect the tables to be empty when
 * they start, because each asserts an exact count straight after its adds.
 */
package cn.com.brivetor.yellowiptv.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.brivetor.yellowiptv.entity.MovieItem;
import cn.com.brivetor.yellowiptv.entity.StreamItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    /**
     * Each test instance asks getInstance for the manager, using the application that Robolectric
     * provides for that test.
     */
    private final DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());

    private static StreamItem channel(String id) {
        StreamItem item = new StreamItem();
        item.setId(id);
        item.setNumber("n" + id);
        item.setCaption("c" + id);
        item.setIcon_url("http://icons/" + id);
        item.setNum_past_epg_days("1");
        item.setNum_future_epg_days("2");
        item.setStreaming_url("http://streams/" + id);
        item.setTv_categories("cat" + id);
        return item;
    }

    private static MovieItem movie(String id, String caption) {
        MovieItem item = new MovieItem();
        item.setId(id);
        item.setCaption(caption);
        item.setV_url("http://v/" + id);
        item.setPoster_url("http://p/" + id);
        item.setDetail_caption("d" + id);
        item.setDetail_value("dv" + id);
        item.setVod_category_id("vc" + id);
        return item;
    }

    @Test
    public void favouriteChannels() {
        // The second argument is the parent caption, which comes back through getTv_parent_caption
        // on the queried item.
        assertTrue(db.addFavorite(channel("10"), "News"));
        assertTrue(db.addFavorite(channel("11"), "Sport"));

        List<StreamItem> streams = db.queryStreams();
        assertEquals(2, streams.size());
        // The checks below expect queryStreams to return rows in insertion order, so channel 10 is
        // at index 0 and channel 11 is at index 1.
        StreamItem first = streams.get(0);
        assertEquals("10", first.getId());
        assertEquals("n10", first.getNumber());
        assertEquals("c10", first.getCaption());
        assertEquals("http://icons/10", first.getIcon_url());
        assertEquals("1", first.getNum_past_epg_days());
        assertEquals("2", first.getNum_future_epg_days());
        assertEquals("http://streams/10", first.getStreaming_url());
        assertEquals("cat10", first.getTv_categories());
        assertEquals("News", first.getTv_parent_caption());
        assertEquals("Sport", streams.get(1).getTv_parent_caption());
        assertTrue(db.isFavorite("11"));
        assertFalse(db.isFavorite("12"));

        // Both delFavorite overloads are covered, one taking the queried item and one taking the
        // id string, and the final isEmpty shows that both rows are gone.
        assertTrue(db.delFavorite(first));
        assertFalse(db.isFavorite("10"));
        assertTrue(db.delFavorite("11"));
        assertTrue(db.queryStreams().isEmpty());
    }

    @Test
    public void favouriteMovies() {
        assertTrue(db.addFavoriteMovie(movie("7", "First")));
        assertTrue(db.addFavoriteMovie(movie("8", "Second")));
        // The return value for this second add of id 7 is not checked; the count of 2 and the
        // caption "First" read afterwards show that the duplicate neither adds a row nor
        // overwrites the stored one.
        db.addFavoriteMovie(movie("7", "Again"));

        List<MovieItem> movies = db.queryMovies();
        assertEquals(2, movies.size());
        MovieItem first = movies.get(0);
        assertEquals("7", first.getId());
        assertEquals("First", first.getCaption());
        assertEquals("http://v/7", first.getV_url());
        assertEquals("http://p/7", first.getPoster_url());
        assertEquals("d7", first.getDetail_caption());
        assertEquals("dv7", first.getDetail_value());
        assertEquals("vc7", first.getVod_category_id());
        assertTrue(db.isFavoriteMoive("8"));
        assertFalse(db.isFavoriteMoive("9"));

        // Deleting id 7 must leave movie 8 in place, so the count falls from 2 to 1.
        assertTrue(db.delFavoriteMovie("7"));
        assertFalse(db.isFavoriteMoive("7"));
        assertEquals(1, db.queryMovies().size());
    }
}
