/*
 * Mutable holder for one stored widget's values, with one setter for each of the table's twelve
 * columns and nothing validated. A countdown uses title, the date fields and note, while a text
 * widget uses text.
 */
package com.bribeno.textwidget;

/**
 * One stored widget as the main list shows it: a countdown (counter 1) or a text widget (0).
 */
public class Widget_List {
    /**
     * The ints start at 0 and the Strings at null until they are set. So a text widget's title and
     * a countdown's text stay null, as they are stored.
     */
    private int id, counter, year, month, day, bgColor, textColor, textSize, textStyle;
    private String title, text, note;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
