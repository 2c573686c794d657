/*
 * Starts Reg with a portal address on port 1, stores six detail records and pauses and resumes it
 * so that Reg finds them. It then checks that Reg reports the user as registered and lists the
 * stored details.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class RegRegisteredTest {

    @Test
    public void registeredUserSeesStoredDetails() throws Exception {
        Phone phone = new Phone("Reg", "http://localhost:1");
        phone.waitFor("Registration");
        phone.registered("secret");

        Alert alert = (Alert) phone.waitFor("Alert");
        assertEquals("You are already registered ", alert.getString());
        Phone.press(alert, "OK");
        Form details = (Form) phone.waitFor("Your Details");
        StringBuffer shown = new StringBuffer();
        for (int i = 0; i < details.size(); i++) {
            // The texts of the form's StringItems are joined and matched by prefix, so any items
            // after the mobile number still pass.
            shown.append(((StringItem) details.get(i)).getText());
        }
        assertTrue(shown.toString(), shown.toString().startsWith(
                "Username\nann\nPassword\nsecret\nFirst-Name\nAnn\nLast-Name\nLee\nEmail\nann@example.org\nMobile Number\n0400111222"));
    }
}
