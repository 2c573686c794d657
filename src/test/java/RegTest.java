/*
 * Starts Reg with no stored details and checks that the splash comes first, followed by a
 * five-item Registration form. Pressing Register with empty fields should alert on the first empty
 * field, in field order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class RegTest {

    @Test
    public void newUserSeesRegistrationFormThatChecksEachField() throws Exception {
        Phone phone = new Phone("Reg", "http://localhost:1");
        assertTrue(phone.waitFor(null) instanceof SplashScreen);
        Displayable form = phone.waitFor("Registration");
        assertEquals(5, ((Form) form).size());
        assertEquals("First Name", Phone.field(form, 0).getLabel());

        Phone.press(form, "Register");
        assertEquals("Enter first name", ((Alert) phone.waitFor("Alert")).getString());
        Phone.field(form, 0).setString("Ann");
        // With the first name filled in, the alert moves on to the next empty field.
        Phone.press(form, "Register");
        assertEquals("Enter last name", ((Alert) phone.waitFor("Alert")).getString());
    }
}
