/*
 * One history entry, made of a time range, highest and end temperature texts and an
 * integer-to-text map, that can be passed between components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, and CREATOR rebuilds items on
 * the receiving side.
 */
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

    private String timeRange;

    private String highestTemp;

    private String endTemp;


    public HistoryListItem() {

    }

    public HistoryListItem(Parcel in) {

        // 与 writeToParcel 的写入顺序一致
        timeRange = in.readString();

        highestTemp = in.readString();

        endTemp = in.readString();

        // HashMap's class loader is enough here because the declared map holds Integer keys and
        // String values, which are platform classes.
        results = in.readHashMap(HashMap.class.getClassLoader());
    }

    public HistoryListItem setEndTemp(String endTemp) {

        this.endTemp = endTemp;

        return this;
    }

    public HistoryListItem setResults(Map<Integer, String> results) {

        this.results = results;

        return this;
    }

    public Map<Integer, String> getResults() {

        return results;
    }

    public HistoryListItem setHighestTemp(String highestTemp) {

        this.highestTemp = highestTemp;

        return this;
    }

    public String getEndTemp() {

        return endTemp;
    }

    public HistoryListItem setTimeRange(String timeRange) {

        this.timeRange = timeRange;

        return this;
    }

    public String getHighestTemp() {

        return highestTemp;
    }

    public String getTimeRange() {

        return timeRange;
    }

    @Override
    public int describeContents() {

        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(timeRange);

        dest.writeString(highestTemp);

        dest.writeString(endTemp);

        // A null results map is written as a null marker, so it comes back as null rather than as
        // an empty map.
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
