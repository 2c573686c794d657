import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * The splash: shows the icon, as the weather screen shows its image, and
 * after the delay the next screen.
 */
public class SplashScreen extends ImageScreen implements Runnable {

    private Display display = null;
    private Displayable next = null;
    private int delay;

    public SplashScreen(Display display, Displayable next, int delay, String icon) {
        this.display = display;
        this.next = next;
        this.delay = delay;
        try {
            setImage(Image.createImage(icon));
        }
        catch (IOException ex) {
        }
        display.setCurrent(this);
        new Thread(this).start();
    }

    public void run() {
        try {
            Thread.sleep(delay);
        }
        catch (InterruptedException ex) {
        }
        display.setCurrent(next);
    }
}
