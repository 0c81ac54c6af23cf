/*
 * Plain record of a dated entry identified by a uuid, owned by an email and tagged with a series
 * and a sync status. Unlike the other entities, its setters return void, so they cannot be
 * chained.
 */
package com.belsavex.ichoicetemp.entity;

public class Record {

    /** 日期 */
    private String date;
    /** 记录的唯一ID */
    private String uuid;
    /** 所有者 */
    private String email;
    /** 序列号 */
    private String series;
    /** 同步状态 */
    private int syncStatus;


    public String getDate() {

        return date;
    }

    public void setSyncStatus(int syncStatus) {

        this.syncStatus = syncStatus;

    }

    public void setDate(String date) {

        this.date = date;

    }

    public String getEmail() {

        return email;
    }

    public void setEmail(String email) {

        this.email = email;
    }

    public String getSeries() {

        return series;
    }

    public void setSeries(String series) {

        this.series = series;

    }

    public int getSyncStatus() {

        return syncStatus;
    }

    public void setUuid(String uuid) {

        this.uuid = uuid;

    }

    public String getUuid() {

        return uuid;
    }

    /**
     * Prints all five fields with the strings quoted, e.g. Record{date='d', uuid='u', email='e',
     * series='s', syncStatus=0}.
     */
    @Override
    public String toString() {

        return "Record{" +
                "date='" + date + '\'' +
                ", uuid='" + uuid + '\'' +
                ", email='" + email + '\'' +
                ", series='" + series + '\'' +
                ", syncStatus=" + syncStatus +
                '}';
    }

}
