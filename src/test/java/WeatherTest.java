/*
 * Logs in with the stored details, picks the thirteenth location and asks for its weather under
 * four portal states in turn: a live session, a restarted portal that lost the session, nothing
 * listening, and a socket that never replies. It checks the screen that each state leaves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Test;

public class WeatherTest {

    private Portal portal;

    @After
    public void stopPortal() throws Exception {
        portal.stop();
    }

    @Test
    public void loggedInUserSeesTheWeatherOfALocation() throws Exception {
        portal = new Portal();
        Phone phone = Phone.registeredWorldWeather(portal);
        Phone.press(phone.waitFor("Login"), "Login");
        Form details = (Form) phone.waitFor("Enter Details");
        ChoiceGroup locations = (ChoiceGroup) details.get(0);
        // Index 12 is the thirteenth entry, which the later alert names as Los Angeles.
        locations.setSelectedIndex(12, true);

        // The portal sends its image only to a live session
        Phone.press(details, "OK");
        // The weather screen has no title, so waitFor(null) finds it.
        ImageScreen weather = (ImageScreen) phone.waitFor(null);
        Image shown = Image.createImage(weather.getWidth(), weather.getHeight());
        // paint fills with white before drawing the image at the centre, so a centre pixel that is
        // not white shows an image was drawn.
        weather.paint(shown.getGraphics());
        int[] centre = new int[1];
        shown.getRGB(centre, 0, 1, weather.getWidth() / 2, weather.getHeight() / 2, 1, 1);
        assertNotEquals(0xFFFFFF, centre[0] & 0xFFFFFF);
        Phone.press(weather, "Back");
        phone.waitFor("Enter Details");

        // A new portal knows no session
        portal.stop();
        // The new process holds no sessions, so the kept cookie gets a 403, which is expected as
        // the last item on Http Output.
        portal.start();
        Phone.press(details, "OK");
        Form output = (Form) phone.waitFor("Http Output");
        assertEquals("WARNING: Server status [403]", ((StringItem) output.get(output.size() - 1)).getText());
        Phone.press(output, "Back");
        phone.waitFor("Enter Details");

        // Nothing listens: the user is told
        portal.stop();
        // With nothing bound to the port, the connection is refused.
        Phone.press(details, "OK");
        Alert alert = (Alert) phone.waitFor("Alert");
        assertEquals("Error loading weather data for: Los Angeles", alert.getString());
        Phone.press(alert, "OK");
        phone.waitFor("Enter Details");

        // Nothing answers: the user cancels the load
        portal.fail(0);
        Phone.press(details, "OK");
        // The silent socket keeps the request waiting, so the Loading screen stays up long enough
        // for Cancel to be pressed.
        Phone.press(phone.waitFor("Loading ..."), "Cancel");
        assertEquals("Load cancelled", ((Alert) phone.waitFor("Alert")).getString());
    }
}
