/*
 * Declares three calls: request the battery percent, set the hot threshold and set the unit.
 */
package app.common.module.callback;

public interface ActivityCallback {

    void requestBatteryPercent();

    void setHotThreshold(float threshold);

    void setUnit(int unit);
}
