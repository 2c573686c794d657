import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.MIDletAccess;
import org.microemu.app.Headless;

/**
 * One MIDlet of the suite started in MicroEmulator's Headless, its screens
 * read and its commands pressed as a user does. One a JVM.
 */
public class Phone {

    final MIDlet midlet;

    Phone(String midletClass, String portal) throws Exception {
        File jad = File.createTempFile("worldweather", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-Name: WorldWeather\nMIDlet-Version: 1.0.0\n"
                + "Reg: " + portal + "/register\nl: " + portal + "/login\nw: " + portal + "/weather\n");
        out.close();
        Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", jad.getPath(), midletClass});
        midlet = MIDletBridge.getCurrentMIDlet();
    }

    Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits for the screen with this title (null: the splash) to show. */
    Displayable waitFor(String title) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Displayable shown = current();
            if (shown != null && (title == null ? shown.getTitle() == null : title.equals(shown.getTitle()))) {
                return shown;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Expected the screen " + title + ", shown: " + current().getTitle());
    }

    /**
     * Presses the command with this label on the screen: its listener gets it on a
     * thread of its own, as on the phone's event thread, which it must free within 5 s.
     */
    static void press(Displayable screen, String label) throws Exception {
        CommandListener listener = (CommandListener) call(screen, "getCommandListener");
        Command command = command(screen, label);
        FutureTask<Void> event = new FutureTask<Void>(() -> listener.commandAction(command, screen), null);
        new Thread(event).start();
        event.get(5, TimeUnit.SECONDS);
    }

    static Command command(Displayable screen, String label) throws Exception {
        Vector commands = (Vector) call(screen, "getCommands");
        for (int i = 0; i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            if (command.getLabel().equals(label)) {
                return command;
            }
        }
        return null;
    }

    private static Object call(Displayable screen, String method) throws Exception {
        Method hidden = Displayable.class.getDeclaredMethod(method);
        hidden.setAccessible(true);
        return hidden.invoke(screen);
    }

    static TextField field(Displayable form, int index) {
        return (TextField) ((Form) form).get(index);
    }

    /** Stores ann's details as Reg does, then pauses and resumes the MIDlet. */
    void registered(String password) throws Exception {
        String[] details = {"ann", password, "Ann", "Lee", "ann@example.org", "0400111222"};
        RecordStore store = RecordStore.openRecordStore("UserDetails", true);
        for (int i = 0; i < details.length; i++) {
            store.addRecord(details[i].getBytes(), 0, details[i].length());
        }
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        access.pauseApp();
        access.startApp();
    }

    /** WorldWeather for ann, registered with the portal and in the store. */
    static Phone registeredWorldWeather(Portal portal) throws Exception {
        String password = portal.register("ann", "0400111222");
        Phone phone = new Phone("WorldWeather", portal.url);
        phone.waitFor("Http Output");
        phone.registered(password);
        // The login form shows for a moment before the splash, and again after it
        phone.waitFor(null);
        return phone;
    }
}
