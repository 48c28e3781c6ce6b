/*
 * A serializable data holder for a special: identity and text fields, hit and vote counters, a
 * score and the list of videos in it. It has no logic. Each data field has a getter and a setter
 * that returns this for chaining, and the no-argument constructor leaves numbers at 0 and
 * references at null.
 */
package com.obnorel.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A special (a themed list of videos).
 */
public class Special implements Serializable {
    /**
     * The same explicit serial version as Player, Vod and SwitchVideoModel, so Java serialization
     * does not derive one from the class shape.
     */
    static final long serialVersionUID = 42;
    /**
     * Primitive, so an unset id reads as 0 rather than null.
     */
    private long special_id;
    private String title;
    private String ename;
    private String logImg;
    private String imgUrl;
    /** HTML. */
    private String content;
    private long type;
    /** Seconds. */
    private long addTime;
    /**
     * Hit counters over all time, a day, a week and a month; all are primitive longs defaulting to
     * 0.
     */
    private long hits;
    private long hits_day;
    private long hits_week;
    private long hits_month;
    private long stars;
    /**
     * Up and down vote counts.
     */
    private long up;
    private long down;
    /**
     * Stored as a double, unlike Vod, whose score is a String.
     */
    private double score;
    /**
     * For a Special to serialize together with this list, each Vod in it must be Serializable,
     * which Vod is. The list is null until setVodList is called.
     */
    private List<Vod> vodList;

    public Special() {
    }

    public long getSpecial_id() {
        return special_id;
    }

    public Special setSpecial_id(long special_id) {
        this.special_id = special_id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Special setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getEname() {
        return ename;
    }

    public Special setEname(String ename) {
        this.ename = ename;
        return this;
    }

    public String getLogImg() {
        return logImg;
    }

    public Special setLogImg(String logImg) {
        this.logImg = logImg;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Special setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public String getContent() {
        return content;
    }

    public Special setContent(String content) {
        this.content = content;
        return this;
    }

    public long getType() {
        return type;
    }

    public Special setType(long type) {
        this.type = type;
        return this;
    }

    public long getAddTime() {
        return addTime;
    }

    /**
     * The value is in seconds. Code that compares it with System.currentTimeMillis() has to
     * multiply it by 1000 first; for example, 1000 seconds becomes 1000000 milliseconds.
     */
    public Special setAddTime(long addTime) {
        this.addTime = addTime;
        return this;
    }

    public long getHits() {
        return hits;
    }

    public Special setHits(long hits) {
        this.hits = hits;
        return this;
    }

    public long getHits_day() {
        return hits_day;
    }

    public Special setHits_day(long hits_day) {
        this.hits_day = hits_day;
        return this;
    }

    public long getHits_week() {
        return hits_week;
    }

    public Special setHits_week(long hits_week) {
        this.hits_week = hits_week;
        return this;
    }

    public long getHits_month() {
        return hits_month;
    }

    public Special setHits_month(long hits_month) {
        this.hits_month = hits_month;
        return this;
    }

    public long getStars() {
        return stars;
    }

    public Special setStars(long stars) {
        this.stars = stars;
        return this;
    }

    public long getUp() {
        return up;
    }

    public Special setUp(long up) {
        this.up = up;
        return this;
    }

    public long getDown() {
        return down;
    }

    public Special setDown(long down) {
        this.down = down;
        return this;
    }

    public double getScore() {
        return score;
    }

    public Special setScore(double score) {
        this.score = score;
        return this;
    }

    public List<Vod> getVodList() {
        return vodList;
    }

    public Special setVodList(List<Vod> vodList) {
        this.vodList = vodList;
        return this;
    }
}
