/*
 * Starts WorldWeather for a user who is registered both with a portal process and in the record
 * store, then drives its Login form. It tries a wrong password, then the issued one, then About,
 * and finally a portal that never answers. @After stops the portal.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Test;

public class LoginTest {

    private Portal portal;

    @After
    public void stopPortal() throws Exception {
        portal.stop();
    }

    @Test
    public void registeredUserLogsInToChooseALocation() throws Exception {
        portal = new Portal();
        Phone phone = Phone.registeredWorldWeather(portal);
        Displayable login = phone.waitFor("Login");
        // Field 1 was filled from the store with the password the portal issued; it is kept so it
        // can be typed back after the failed attempt.
        String password = Phone.field(login, 1).getString();

        Phone.field(login, 1).setString("wrong");
        Phone.press(login, "Login");
        Alert alert = (Alert) phone.waitFor("Alert");
        assertEquals("Invalid Username/Password!", alert.getString());
        // After a refused login, both fields are expected to be cleared.
        assertEquals("", Phone.field(login, 0).getString());
        assertEquals("", Phone.field(login, 1).getString());

        Phone.press(alert, "OK");
        phone.waitFor("Login");
        Phone.field(login, 0).setString("ann");
        Phone.field(login, 1).setString(password);
        Phone.press(login, "Login");
        Form details = (Form) phone.waitFor("Enter Details");
        assertEquals(28, ((ChoiceGroup) details.get(0)).size());

        Phone.press(details, "About");
        assertEquals("About", phone.waitFor("About").getTitle());

        // A portal that never answers leaves the phone free
        portal.fail(0);
        // press fails unless the listener returns within 5 s, so this passes only if a login sent
        // to the silent socket does not hold the event thread.
        Phone.press(login, "Login");
    }
}
