/*
 * Callbacks that report temperature, energy, connection state and unit changes from a connection.
 */
package app.common.module.callback;

public interface ConnectionListener {

    void onTemperatureChanged(float temperature);

    void onEnergyChanged(int energy);

    void onConnectStateChanged(boolean connected);

    void onUnitChanged(int unit);
}
