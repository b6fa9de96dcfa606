/*
 * Pairs an int date value with an optional display title; the one-argument constructor leaves the
 * title null, and toString prints the title without quotes.
 */
package com.example.parentfriends.bean.event;

public class SelectDateValue {

    /**
     * An int, so it is 0 when the no-argument constructor is used.
     */
    private int dateValue;
    private String dateTitle;

    public SelectDateValue() {
    }

    public SelectDateValue(int dateValue) {
        this.dateValue = dateValue;
    }

    public SelectDateValue(int dateValue, String dateTitle) {
        this.dateValue = dateValue;
        this.dateTitle = dateTitle;
    }

    public int getDateValue() {
        return dateValue;
    }

    public void setDateValue(int dateValue) {
        this.dateValue = dateValue;
    }

    public String getDateTitle() {
        return dateTitle;
    }

    public void setDateTitle(String dateTitle) {
        this.dateTitle = dateTitle;
    }

    @Override
    public String toString() {
        return "SelectDateValue{" +
                "dateValue=" + dateValue +
                ", dateTitle=" + dateTitle +
                '}';
    }
}
