/*
 * Drives Reg's registration against a portal process through each reply in turn: a 500 status, a
 * username that is taken, a mobile number that is taken, and success. It checks the alerts, what
 * reaches the UserDetails store, and that the stored password logs in. @After stops the portal.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

public class RegisterTest {

    private Portal portal;

    @After
    public void stopPortal() throws Exception {
        portal.stop();
    }

    @Test
    public void newUserRegistersWithPortalAndDetailsAreStored() throws Exception {
        portal = new Portal();
        Phone phone = new Phone("Reg", portal.url);
        Displayable form = phone.waitFor("Registration");
        // The later edits to fields 2 and 4 rely on this order: first name, last name, username,
        // email, mobile number.
        String[] details = {"Bob", "Ray", "ann", "bob@example.org", "0400111222"};
        for (int i = 0; i < details.length; i++) {
            Phone.field(form, i).setString(details[i]);
        }

        // A failing portal's warning is shown, not stored as the password
        portal.fail(500);
        Phone.press(form, "Register");
        Alert alert = (Alert) phone.waitFor("Alert");
        assertEquals("INTERNAL SERVER ERROR", alert.getString());
        // A failed registration must leave the store with no records.
        assertEquals(0, RecordStore.openRecordStore("UserDetails", false).getNumRecords());
        Phone.press(alert, "OK");
        phone.waitFor("Registration");

        portal.stop();
        portal.start();
        // The restarted process starts with no users; registering the same username and mobile
        // number first makes the form's next attempt collide with both.
        portal.register("ann", "0400111222");
        Phone.press(form, "Register");
        assertEquals("User name exists Try another", ((Alert) phone.waitFor("Alert")).getString());
        Phone.press(alert, "OK");
        phone.waitFor("Registration");
        Phone.field(form, 2).setString("bob");
        Phone.press(form, "Register");
        // The new username no longer collides, but the mobile number still does.
        assertEquals("Mobile Number already registered", ((Alert) phone.waitFor("Alert")).getString());
        Phone.press(alert, "OK");
        phone.waitFor("Registration");
        Phone.field(form, 4).setString("0400333444");
        Phone.press(form, "Register");
        // Polls up to 100 times at 100 ms intervals until the form has shrunk to a single item,
        // the thank-you text.
        for (int i = 0; i < 100 && ((Form) form).size() > 1; i++) {
            Thread.sleep(100);
        }

        assertEquals("Thank-you for registering.\nYou may now use the WorldWeather midlet",
                ((StringItem) ((Form) form).get(0)).getText());
        RecordStore store = RecordStore.openRecordStore("UserDetails", false);
        String[] stored = new String[6];
        // Record ids start at 1 in this new store, so ids 1 to 6 hold the details in the order
        // added: username, password, first name, last name, email, mobile number.
        for (int id = 1; id <= 6; id++) {
            stored[id - 1] = new String(store.getRecord(id));
        }
        assertEquals("bob", stored[0]);
        assertEquals("Bob Ray bob@example.org 0400333444", stored[2] + " " + stored[3] + " " + stored[4] + " " + stored[5]);
        // The portal's reply is the password the user logs in with
        RequestData login = new RequestData();
        login.add("username", "bobWorldWeather1.0.0");
        login.add("password", stored[1]);
        // The stored password is sent with the suffixed username, as the portal registered it, and
        // the portal's login is expected to answer "true".
        assertEquals("true", new HttpHelper().postKeepingCookies(portal.url + "/login", login.toString(), true, false));

        // A portal that never answers leaves the phone free
        portal.fail(0);
        // As in LoginTest, press fails unless a request to the silent socket gives the listener
        // back within 5 s.
        Phone.press(form, "Register");
    }
}
