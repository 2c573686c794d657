import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen that paints the image it was handed: the weather screen, and the
 * splash with its icon.
 */
public class ImageScreen extends Canvas {

    private Image image = null;

    /**
     * Hand the image to paint.
     */
    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * Get ready to show the image.
     */
    public void refresh() {
        repaint();
    }

    /**
     * Let go of the image when the user goes back.
     */
    public void clearImage() {
        image = null;
    }

    /**
     * Let go of the image when the MIDlet pauses or is destroyed.
     */
    public void release() {
        clearImage();
    }

    protected void paint(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        if (image != null) {
            graphics.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
