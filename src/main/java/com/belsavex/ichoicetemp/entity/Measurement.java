/*
 * Holds one measurement result together with the owner's email and the alarm settings stored with
 * it. The int fields read 0 and the String fields null until set, so an unset maximum cannot be
 * told apart from a real 0 reading. Each setter returns this, allowing chained construction.
 */
package com.belsavex.ichoicetemp.entity;

/**
 * 测量实体
 */
public class Measurement {

    /**
     * Free-text label; nothing here limits its length or content.
     */
    private String label;
    // 平均值
    private int average;
    // 最小值
    private int minValue;
    // 最大值
    private int maxValue;
    // 时间戳
    private String timestamp;

    /**
     * User note, kept as given; it may stay null.
     */
    private String comment;

    // 用户邮箱
    private String email;
    // 温度单位，1 为摄氏度
    private int tempUnit;
    // 断开连接报警
    private int disconnectAlarm;
    // 高温报警
    private int hotAlarm;
    // 报警延迟（小时）
    private String delayAlarm;
    // 高温阈值
    private String threshold;



    public Measurement setMaxValue(int maxValue) {

        this.maxValue = maxValue;

        return this;
    }

    /**
     * The parameter timeStamp is stored in the timestamp field as text, so its format is whatever
     * the caller supplies.
     */
    public Measurement setTimestamp(String timeStamp) {

        this.timestamp = timeStamp;

        return this;
    }

    public String getTimestamp() {

        return timestamp;
    }

    public int getMaxValue() {

        return maxValue;
    }


    public Measurement setAverage(int average) {

        this.average = average;

        return this;
    }

    public Measurement setLabel(String label) {

        this.label = label;

        return this;
    }

    public Measurement setMinValue(int minValue) {

        this.minValue = minValue;

        return this;
    }

    public Measurement setComment(String comment) {

        this.comment = comment;

        return this;
    }

    public String getLabel() {

        return label;
    }

    public int getAverage() {

        return average;
    }

    public int getMinValue() {

        return minValue;
    }


    public String getComment() {

        return comment;
    }

    public Measurement setEmail(String email) {

        this.email = email;

        return this;
    }

    public String getEmail() {

        return email;
    }

    public Measurement setTempUnit(int tempUnit) {

        this.tempUnit = tempUnit;

        return this;
    }

    public int getTempUnit() {

        return tempUnit;
    }

    /**
     * disconnectAlarm and hotAlarm are plain ints; this class gives no fixed meaning to their
     * values.
     */
    public Measurement setDisconnectAlarm(int disconnectAlarm) {

        this.disconnectAlarm = disconnectAlarm;

        return this;
    }

    public int getDisconnectAlarm() {

        return disconnectAlarm;
    }

    public Measurement setHotAlarm(int hotAlarm) {

        this.hotAlarm = hotAlarm;

        return this;
    }

    public int getHotAlarm() {

        return hotAlarm;
    }

    public Measurement setDelayAlarm(String delayAlarm) {

        this.delayAlarm = delayAlarm;

        return this;
    }

    public String getDelayAlarm() {

        return delayAlarm;
    }

    /**
     * Threshold and alarm delay are kept as strings, so any numeric parsing happens in the code
     * that reads them.
     */
    public Measurement setThreshold(String threshold) {

        this.threshold = threshold;

        return this;
    }

    public String getThreshold() {

        return threshold;
    }

}
