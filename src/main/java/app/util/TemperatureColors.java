/*
 * Maps a body temperature to a display color in four bands.
 */
package app.util;

import android.graphics.Color;

public class TemperatureColors {

    /**
     * 根据体温上色
     */
    public static int colorForTemperature(float temp){
        String colorString=null;
        // The bounds are exclusive upper limits: 37.5 falls into the yellow band, 38.2 into
        // orange, and 39 or above into red.
        if(temp < 37.5){
            colorString="#FFFFFF";
        }
        else if(temp < 38){
            colorString="#FFF000";
        }
        else if(temp < 39){
            colorString="#FF8000";
        }
        else{
            colorString="#FF2000";
        }
        return Color.parseColor(colorString);
    }
}
