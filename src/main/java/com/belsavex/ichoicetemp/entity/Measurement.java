package com.belsavex.ichoicetemp.entity;

/**
 * 测量实体
 */
public class Measurement {

    private String label;
    // 平均值
    private int average;
    // 最小值
    private int minValue;
    // 最大值
    private int maxValue;
    // 时间戳
    private String timestamp;

    private String comment;



    public Measurement setMaxValue(int maxValue) {

        this.maxValue = maxValue;

        return this;
    }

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

}
