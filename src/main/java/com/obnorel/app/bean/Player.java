/*
 * Holds one episode link together with its play record. The stored columns are set through the
 * twelve-argument constructor or the chainable setters, and check and showCheck are left out of
 * that constructor. Progress is not kept as a field: getRecordPosition works it out from
 * currentPosition and duration each time it is called.
 */
package com.obnorel.app.bean;

import java.io.Serializable;

/**
 * One episode link, and the play record kept for it in table PLAYER (newest recordTime first in
 * the history). Duration -1 marks a record saved before playback reported a length.
 */
public class Player implements Serializable {
    /**
     * An explicit serialVersionUID stops Java serialization from computing one from the class
     * shape, so recompiling alone does not stop serialized Players from being read back.
     */
    static final long serialVersionUID = 42;
    /**
     * Boxed, so it can be null, unlike the primitive snifferType and click.
     */
    private Long id;
    private String title;
    private String url;
    private String host;
    private int snifferType;
    private String imgUrl;
    private String vodTitle;
    private String vodUrl;
    /**
     * Boxed values: getRecordPosition treats a null here, or a null duration, the same way as an
     * unknown length.
     */
    private Long currentPosition;
    private Long duration;
    private Long recordTime;
    /** 2 = playing now, 1 = played before, 3 = downloaded, 0 = none of these. */
    private int click;
    /** Not stored: the row is ticked in the history list. */
    private boolean check;
    /** Not stored: the history list is in edit mode. */
    private boolean showCheck;

    public Player() {
    }

    /**
     * Sets every stored column; check and showCheck keep their default of false.
     */
    public Player(Long id, String title, String url, String host, int snifferType, String imgUrl, String vodTitle, String vodUrl, Long currentPosition, Long duration, Long recordTime, int click) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.host = host;
        this.snifferType = snifferType;
        this.imgUrl = imgUrl;
        this.vodTitle = vodTitle;
        this.vodUrl = vodUrl;
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.recordTime = recordTime;
        this.click = click;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Setters other than setId return this, so a record can be built in one chained expression.
     */
    public Player setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Player setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getHost() {
        return host;
    }

    public Player setHost(String host) {
        this.host = host;
        return this;
    }

    public int getSnifferType() {
        return snifferType;
    }

    public Player setSnifferType(int snifferType) {
        this.snifferType = snifferType;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Player setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public String getVodTitle() {
        return vodTitle;
    }

    public Player setVodTitle(String vodTitle) {
        this.vodTitle = vodTitle;
        return this;
    }

    public String getVodUrl() {
        return vodUrl;
    }

    public Player setVodUrl(String vodUrl) {
        this.vodUrl = vodUrl;
        return this;
    }

    public Long getCurrentPosition() {
        return currentPosition;
    }

    public Player setCurrentPosition(Long currentPosition) {
        this.currentPosition = currentPosition;
        return this;
    }

    public Long getDuration() {
        return duration;
    }

    public Player setDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    public Long getRecordTime() {
        return recordTime;
    }

    public Player setRecordTime(Long recordTime) {
        this.recordTime = recordTime;
        return this;
    }

    public int getClick() {
        return click;
    }

    public Player setClick(int click) {
        this.click = click;
        return this;
    }

    public boolean isCheck() {
        return check;
    }

    public Player setCheck(boolean check) {
        this.check = check;
        return this;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public Player setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
        return this;
    }

    /**
     * The part already watched as a whole percent, "0" to "100"; "0" while the duration is unknown.
     */
    public String getRecordPosition() {
        // A null here would throw when unboxed, and a duration of 0 would throw on the division.
        // The -1 placeholder would give a negative percent. All three cases report "0".
        if (currentPosition == null || duration == null || duration <= 0) {
            return "0";
        }
        // Multiplying before dividing keeps integer division from rounding to 0. For example,
        // position 45000 of duration 90000 gives 4500000 / 90000 = 50. A position past the end,
        // such as 95000 of 90000, gives 105, which is capped at 100.
        return String.valueOf(Math.min(100, currentPosition * 100 / duration));
    }
}
