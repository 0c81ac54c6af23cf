/*
 * Holds one point of a temperature trend: its index, minute offset, temperature, display time and
 * segment number. Each setter returns the same object, so a point can be built in one chained
 * expression.
 */
package com.belsavex.ichoicetemp.view;

class TrendPoint {

    private int index;
    private int timeSeries;
    private float temp;
    private String timeString;
    private int segment;

    public int getSegment() {
        return segment;
    }

    /**
     * Returns this, like the other setters, to allow calls such as new
     * TrendPoint().setIndex(0).setTemp(36.5f).
     */
    public TrendPoint setSegment(int segment) {
        this.segment = segment;
        return this;
    }
    public TrendPoint setLabel(String label) {
        return this;
    }
    public int getIndex() {
        return index;
    }
    public TrendPoint setTimeString(String timeString) {
        this.timeString = timeString;
        return this;
    }
    public float getTemp() {
        return temp;
    }
    public TrendPoint setTemp(float temp)
    {
        this.temp=temp;
        return this;
    }

    public TrendPoint setTimeSeries(int timeSeries) {
        this.timeSeries = timeSeries;
        return this;
    }

    public TrendPoint setIndex(int index) {
        this.index = index;
        return this;
    }
    public String getTimeString() {
        return timeString;
    }

    /**
     * Prints index, timeSeries, temp and timeString, but not segment.
     */
    @Override
    public String toString() {
        return "TrendPoint{" +
                "index=" + index +
                ", timeSeries=" + timeSeries +
                ", temp=" + temp +
                ", timeString='" + timeString + '\'' +
                '}';
    }





}
