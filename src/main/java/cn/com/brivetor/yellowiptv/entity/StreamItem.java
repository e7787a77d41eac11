/*
 * A plain data holder with nine text fields, each with a getter and a setter. It has no checks or
 * defaults, so any field may be null.
 */
package cn.com.brivetor.yellowiptv.entity;

/**
 * 收藏的频道
 */
public class StreamItem {
    private String id;
    /**
     * The number is text, so sorting by it orders "10" before "9" unless it is parsed first.
     */
    private String number;
    private String caption;
    private String icon_url;
    /**
     * The day counts also stay strings, so a caller must parse them, for example
     * Integer.parseInt("7"), and handle null.
     */
    private String num_past_epg_days;
    private String num_future_epg_days;
    /**
     * The field is stored as given and is not checked as a URL.
     */
    private String streaming_url;
    private String tv_categories;
    private String tv_parent_caption;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getNum_past_epg_days() {
        return num_past_epg_days;
    }

    public void setNum_past_epg_days(String num_past_epg_days) {
        this.num_past_epg_days = num_past_epg_days;
    }

    public String getNum_future_epg_days() {
        return num_future_epg_days;
    }

    public void setNum_future_epg_days(String num_future_epg_days) {
        this.num_future_epg_days = num_future_epg_days;
    }

    public String getStreaming_url() {
        return streaming_url;
    }

    public void setStreaming_url(String streaming_url) {
        this.streaming_url = streaming_url;
    }

    public String getTv_categories() {
        return tv_categories;
    }

    public void setTv_categories(String tv_categories) {
        this.tv_categories = tv_categories;
    }

    public String getTv_parent_caption() {
        return tv_parent_caption;
    }

    public void setTv_parent_caption(String tv_parent_caption) {
        this.tv_parent_caption = tv_parent_caption;
    }
}
