/*
 * With no stored details, WorldWeather shows the splash and then Http Output, which asks the user
 * to register and offers Exit but not Back. Pressing Exit is expected to end the MIDlet and close
 * its store.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class WorldWeatherTest {

    @Test
    public void unregisteredUserIsSentToRegistrationAndExits() throws Exception {
        Phone phone = new Phone("WorldWeather", "http://localhost:1");
        assertTrue(phone.waitFor(null) instanceof SplashScreen);
        Form output = (Form) phone.waitFor("Http Output");
        assertTrue(((StringItem) output.get(0)).getText().startsWith("You need to register using the Registration MIDlet."));
        assertNull(Phone.command(output, "Back"));
        assertNotNull(Phone.command(output, "Exit"));

        Phone.press(output, "Exit");
        // An open store can't be deleted
        RecordStore.deleteRecordStore("UserDetails");
        // After Exit, the MIDlet is expected to no longer be the current one.
        assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
