package com.belsavex.ichoicetemp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 历史记录项
 */
public class HistoryListItem implements Parcelable {

    // 序数表
    private Map<Integer, String> results;

    private String date;

    private String unit;

    private String note;


    public HistoryListItem() {

    }

    public HistoryListItem(Parcel in) {

        // 与 writeToParcel 的写入顺序一致
        date = in.readString();

        unit = in.readString();

        note = in.readString();

        results = in.readHashMap(HashMap.class.getClassLoader());
    }

    public HistoryListItem setNote(String note) {

        this.note = note;

        return this;
    }

    public HistoryListItem setResults(Map<Integer, String> results) {

        this.results = results;

        return this;
    }

    public Map<Integer, String> getResults() {

        return results;
    }

    public HistoryListItem setUnit(String unit) {

        this.unit = unit;

        return this;
    }

    public String getNote() {

        return note;
    }

    public HistoryListItem setDate(String date) {

        this.date = date;

        return this;
    }

    public String getUnit() {

        return unit;
    }

    public String getDate() {

        return date;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(date);

        dest.writeString(unit);

        dest.writeString(note);

        dest.writeMap(results);

    }

    public static final Creator<HistoryListItem> CREATOR = new Creator<HistoryListItem>() {
        @Override
        public HistoryListItem createFromParcel(Parcel source) {
            return new HistoryListItem(source);
        }

        @Override
        public HistoryListItem[] newArray(int size) {

            return new HistoryListItem[size];
        }
    };

}
