import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The weather screen: paints the weather image it was handed.
 */
public class g extends Canvas {

    private Image image = null;

    /**
     * Hand the image to paint.
     */
    public void a(Image image) {
        this.image = image;
    }

    /**
     * Get ready to show the image.
     */
    public void for_() {
        repaint();
    }

    /**
     * Let go of the image when the user goes back.
     */
    public void do_() {
        image = null;
    }

    /**
     * Let go of the image when the MIDlet pauses or is destroyed.
     */
    public void int_() {
        do_();
    }

    protected void paint(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        if (image != null) {
            graphics.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
