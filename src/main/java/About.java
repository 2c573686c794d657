import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

/**
 * About: what the suite is and does.
 */
public class About {

    /**
     * Show the About alert, then return to the screen that was current.
     */
    public static void show(Display display) {
        Alert about = new Alert("About", "WorldWeather\nThe weather of 28 cities around the world, from the portal.", null, AlertType.INFO);
        display.setCurrent(about, display.getCurrent());
    }
}
