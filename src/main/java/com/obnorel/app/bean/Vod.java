/*
 * A serializable video record, used both in lists and as a stored favourite. The twelve-argument
 * constructor takes the stored columns, and the remaining fields are filled through chainable
 * setters. The isCollection flag has two pairs of accessors: getIsCollection with setIsCollection,
 * which returns nothing, and isCollection with setCollection, which returns this. Both pairs read
 * and write the same field.
 */
package com.obnorel.app.bean;

import java.io.Serializable;

/**
 * A video. Favourites are the rows of table VOD with isCollection set, newest saveCollectionTime
 * first.
 */
public class Vod implements Serializable {
    static final long serialVersionUID = 42;
    /**
     * Upper-case Id with getId and setId. setId returns nothing, unlike most setters here.
     */
    private Long Id;
    private String url;
    private String host;
    private String title;
    private String remarks;
    private String imgUrl;
    private String maxImgUrl;
    /**
     * The viewing count and the score are Strings, so no numeric range or format is enforced here.
     */
    private String viewing_times;
    private String content;
    private String score;
    /**
     * Primitive, so a new Vod is not a favourite until the flag is set. saveCollectionTime is
     * boxed and stays null until it is set.
     */
    private boolean isCollection;
    /**
     * Sort key for the favourites list, newest first.
     */
    private Long saveCollectionTime;
    /** The fields below are not stored in table VOD. */
    private String subtitle;
    private boolean ad;
    private String info;
    private String total;
    private String doubanID;
    /**
     * The upper-case name gives the accessors isXXMovie and setXXMovie.
     */
    private boolean XXMovie;
    /**
     * Selection state for a list: check marks this item, and showCheck says the list is showing
     * its check boxes. Both default to false.
     */
    private boolean check;
    private boolean showCheck;

    public Vod() {
    }

    public Vod(Long Id, String url, String host, String title, String remarks, String imgUrl, String maxImgUrl, String viewing_times, String content, String score, boolean isCollection, Long saveCollectionTime) {
        this.Id = Id;
        this.url = url;
        this.host = host;
        this.title = title;
        this.remarks = remarks;
        this.imgUrl = imgUrl;
        this.maxImgUrl = maxImgUrl;
        this.viewing_times = viewing_times;
        this.content = content;
        this.score = score;
        this.isCollection = isCollection;
        this.saveCollectionTime = saveCollectionTime;
    }

    public String getUrl() {
        return url;
    }

    public Vod setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getHost() {
        return host;
    }

    public Vod setHost(String host) {
        this.host = host;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Vod setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getRemarks() {
        return remarks;
    }

    public Vod setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Vod setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public String getMaxImgUrl() {
        return maxImgUrl;
    }

    public Vod setMaxImgUrl(String maxImgUrl) {
        this.maxImgUrl = maxImgUrl;
        return this;
    }

    public String getViewing_times() {
        return viewing_times;
    }

    public Vod setViewing_times(String viewing_times) {
        this.viewing_times = viewing_times;
        return this;
    }

    public String getContent() {
        return content;
    }

    public Vod setContent(String content) {
        this.content = content;
        return this;
    }

    public String getScore() {
        return score;
    }

    public Vod setScore(String score) {
        this.score = score;
        return this;
    }

    public Long getSaveCollectionTime() {
        return saveCollectionTime;
    }

    public Vod setSaveCollectionTime(Long saveCollectionTime) {
        this.saveCollectionTime = saveCollectionTime;
        return this;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Vod setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public boolean isAd() {
        return ad;
    }

    public Vod setAd(boolean ad) {
        this.ad = ad;
        return this;
    }

    public String getInfo() {
        return info;
    }

    public Vod setInfo(String info) {
        this.info = info;
        return this;
    }

    public String getTotal() {
        return total;
    }

    public Vod setTotal(String total) {
        this.total = total;
        return this;
    }

    public String getDoubanID() {
        return doubanID;
    }

    public Vod setDoubanID(String doubanID) {
        this.doubanID = doubanID;
        return this;
    }

    public boolean isXXMovie() {
        return XXMovie;
    }

    public Vod setXXMovie(boolean XXMovie) {
        this.XXMovie = XXMovie;
        return this;
    }

    public boolean isCheck() {
        return check;
    }

    public Vod setCheck(boolean check) {
        this.check = check;
        return this;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public Vod setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
        return this;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    /**
     * Bean-style pair for the same isCollection field that isCollection() and setCollection use;
     * either pair can be used.
     */
    public boolean getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }

    public boolean isCollection() {
        return isCollection;
    }

    /**
     * Chaining form of setIsCollection: it writes the same field and returns this.
     */
    public Vod setCollection(boolean collection) {
        this.isCollection = collection;
        return this;
    }
}
