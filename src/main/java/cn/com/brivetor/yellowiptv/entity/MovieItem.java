/*
 * A plain data holder with seven text fields, each with a getter and a setter. There are no checks
 * or defaults, so any field may be null.
 */
package cn.com.brivetor.yellowiptv.entity;

/**
 * 收藏的电影
 */
public class MovieItem {
    /**
     * The id is kept as text like every other field, so two ids must be compared with equals and
     * not with ==.
     */
    private String id;
    private String caption;
    private String v_url;
    private String poster_url;
    private String detail_caption;
    private String detail_value;
    /**
     * This id is also a string, so no numeric parsing or range checks happen here.
     */
    private String vod_category_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getV_url() {
        return v_url;
    }

    public void setV_url(String v_url) {
        this.v_url = v_url;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public void setPoster_url(String poster_url) {
        this.poster_url = poster_url;
    }

    public String getDetail_caption() {
        return detail_caption;
    }

    public void setDetail_caption(String detail_caption) {
        this.detail_caption = detail_caption;
    }

    public String getDetail_value() {
        return detail_value;
    }

    public void setDetail_value(String detail_value) {
        this.detail_value = detail_value;
    }

    public String getVod_category_id() {
        return vod_category_id;
    }

    public void setVod_category_id(String vod_category_id) {
        this.vod_category_id = vod_category_id;
    }
}
