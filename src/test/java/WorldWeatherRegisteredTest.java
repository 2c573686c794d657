/*
 * Starts WorldWeather with a portal address on port 1 and stores the details. It checks that after
 * the splash the Login form is filled from the store, that an empty password is refused, and that
 * pausing and then destroying the MIDlet leaves a different MIDlet current.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class WorldWeatherRegisteredTest {

    @Test
    public void registeredUserFindsLoginFilledInAndMustFillBothFields() throws Exception {
        Phone phone = new Phone("WorldWeather", "http://localhost:1");
        // Before any details are stored WorldWeather shows Http Output; registered then pauses and
        // resumes it so that it reads the store.
        phone.waitFor("Http Output");
        phone.registered("secret");

        assertTrue(phone.waitFor(null) instanceof SplashScreen);
        Displayable login = phone.waitFor("Login");
        assertEquals("ann", Phone.field(login, 0).getString());
        assertEquals("secret", Phone.field(login, 1).getString());

        Phone.field(login, 1).setString("");
        Phone.press(login, "Login");
        assertEquals("Username/Password can't be empty!", ((Alert) phone.waitFor("Alert")).getString());

        // Paused, then destroyed as the phone does
        MIDletAccess access = MIDletBridge.getMIDletAccess(phone.midlet);
        access.pauseApp();
        access.destroyApp(true);
        // After destroyApp, MIDletBridge is expected to no longer report this MIDlet as current.
        assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
