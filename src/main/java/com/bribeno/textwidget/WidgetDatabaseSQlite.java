/*
 * Keeps one row per widget id in a single SQLite table. insertData and updateData both build their
 * values through toValues, so they write the same twelve columns. getData and getAllData return
 * raw cursors over SELECT *, whose column order is the CREATE TABLE order that callers index by
 * number.
 */
package com.bribeno.textwidget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores every widget in one table. Callers read rows by column index, so the columns keep this
 * order: 0 id, 1 counter, 2 title, 3 text, 4 year, 5 month, 6 day, 7 bgColor, 8 textColor,
 * 9 textSize, 10 textStyle, 11 note.
 */
public class WidgetDatabaseSQlite extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "widgets.db";
    public static final String TABLE_NAME = "widgets";

    public WidgetDatabaseSQlite(Context context) {
        // Schema version 1. SQLiteOpenHelper calls onCreate the first time a new database file is
        // opened, and calls onUpgrade only when this number is above the stored version.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The order of columns here is the order SELECT * returns them in, so reading bgColor
        // means column 7 and note means column 11.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY, counter INTEGER, "
                + "title TEXT, text TEXT, year INTEGER, month INTEGER, day INTEGER, "
                + "bgColor INTEGER, textColor INTEGER, textSize INTEGER, textStyle INTEGER, note TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Returns false when the row can't be inserted, as when the id has one already. */
    public boolean insertData(int id, int counter, String title, String text, int year, int month,
            int day, int bgColor, int textColor, int textSize, int textStyle, String note) {
        ContentValues values = toValues(id, counter, title, text, year, month, day, bgColor,
                textColor, textSize, textStyle, note);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, for example
        // on a duplicate primary key. That -1 becomes false here.
        return getWritableDatabase().insert(TABLE_NAME, null, values) != -1;
    }

    public void updateData(int id, int counter, String title, String text, int year, int month,
            int day, int bgColor, int textColor, int textSize, int textStyle, String note) {
        ContentValues values = toValues(id, counter, title, text, year, month, day, bgColor,
                textColor, textSize, textStyle, note);
        // Rewrites every column of the row whose id matches, including id itself with the same
        // value. When no row has that id, nothing changes.
        getWritableDatabase().update(TABLE_NAME, values, "id = ?", new String[]{String.valueOf(id)});
    }

    public Cursor getData(int id) {
        // The id is passed as a bound argument. The cursor starts before the first row, so the
        // caller moves it before reading, and the caller closes it.
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE id = ?",
                new String[]{String.valueOf(id)});
    }

    public Cursor getAllData() {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);
    }

    /**
     * Keys must match the CREATE TABLE column names exactly, or insert and update fail on an
     * unknown column.
     */
    private ContentValues toValues(int id, int counter, String title, String text, int year,
            int month, int day, int bgColor, int textColor, int textSize, int textStyle, String note) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("counter", counter);
        values.put("title", title);
        values.put("text", text);
        values.put("year", year);
        values.put("month", month);
        values.put("day", day);
        values.put("bgColor", bgColor);
        values.put("textColor", textColor);
        values.put("textSize", textSize);
        values.put("textStyle", textStyle);
        values.put("note", note);
        return values;
    }
}
