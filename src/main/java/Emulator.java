import java.lang.reflect.Field;

import org.microemu.app.Main;

/**
 * Starts the suite in MicroEmulator's window, org.microemu.app.Main with the
 * suite's jar. MicroEmulator 2.0.4 opens the jar again whenever its launcher
 * starts a MIDlet, and then starts the suite's first MIDlet whichever was
 * picked; once the jar is open, this leaves the launcher to start the one
 * picked. Not part of the suite: the jar leaves it out.
 */
public class Emulator {

    public static void main(String[] args) throws Exception {
        Main.main(args);
        Field instance = Class.forName("org.microemu.app.Common").getDeclaredField("instance");
        Field midletUrl = instance.getDeclaringClass().getDeclaredField("midletClassOrUrl");
        instance.setAccessible(true);
        midletUrl.setAccessible(true);
        midletUrl.set(instance.get(null), null);
    }
}
