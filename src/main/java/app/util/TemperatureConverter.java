/*
 * Converts Celsius to Fahrenheit.
 */
package app.util;

public class TemperatureConverter {

    public static float celsiusToFahrenheit(float temperature) {
        // F = 1.8·C + 32; 37 °C gives 98.6 °F.
        return (float) (1.8*temperature+32.0);
    }
}
