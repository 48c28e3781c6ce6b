package com.obnorel.app.bean;

/**
 * VIP days left and the day they were last counted, kept as JSON.
 */
public class Vip_Share {
    private int day;
    private String up_day;

    public Vip_Share() {
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getUp_day() {
        return up_day;
    }

    public void setUp_day(String up_day) {
        this.up_day = up_day;
    }
}
