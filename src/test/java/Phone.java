import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;
import org.microemu.log.LoggingEvent;

/**
 * Starts the MIDlet in MicroEmulator, as the phone's application manager does, reaches the game's
 * classes in the MIDlet's class loader and presses keys on its canvas. One MIDlet per JVM.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    static final ByteArrayOutputStream errors = new ByteArrayOutputStream();
    static ClassLoader loader;
    static Object canvas;

    static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        // The host prints exceptions thrown in paint to System.err; keep a copy for assertCleanLog.
        System.setErr(new PrintStream(new FilterOutputStream(System.err) {
            @Override
            public void write(int b) throws IOException {
                super.write(b);
                errors.write(b);
            }
        }, true));
        // Added before the MIDlet starts: the host iterates its appenders while the MIDlet loads classes.
        Logger.addAppender((LoggingEvent e) -> log.add(e.getMessage() + (e.getThrowable() == null ? "" : " " + e.getThrowable())));
        Headless.main(new String[] {"--rms", "memory", "--appclasspath", "target/classes", "BirdMidlet"});
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        waitFor("the canvas", () -> get("GameMain", "canvas") != null);
        canvas = get("GameMain", "canvas");
    }

    /** Starts the MIDlet and goes through the splash and the logo intro to the main menu. */
    static void startToMenu() throws Exception {
        start();
        toMenu();
    }

    /** From the splash through the logo intro, once its key prompt shows, to the main menu. */
    static void toMenu() throws Exception {
        toState(1);
        waitFor("the key prompt", () -> (Integer) get(canvas, "elapsedTicks") > 20);
        press(FIRE);
        toState(2);
    }

    static Object get(Object target, String name) throws Exception {
        return field(target, name).get(target instanceof String ? null : target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof String ? null : target, value);
    }

    /** A field of a game object, or with a class name as target, a static field of that class. */
    private static Field field(Object target, String name) throws Exception {
        for (Class<?> c = type(target); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        for (Class<?> c = type(target); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target instanceof String ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Object create(String className) throws Exception {
        return loader.loadClass(className).getDeclaredConstructor().newInstance();
    }

    private static Class<?> type(Object target) throws Exception {
        return target instanceof String ? loader.loadClass((String) target) : target.getClass();
    }

    static int state() throws Exception {
        return (Integer) get("BirdGameCanvas", "mainState");
    }

    /**
     * Presses and releases a key, then waits until the game loop has taken the press and finished
     * that frame's input handling (frameCounter steps after it).
     */
    static void press(int code) throws Exception {
        call(canvas, "keyPressed", code);
        call(canvas, "keyReleased", code);
        int[] keys = (int[]) get("BirdGameCanvas", "keyBuffer");
        waitFor("key " + code + " taken", () -> keys[2] == 0);
        nextFrame();
    }

    /** Waits until the game loop begins another frame, so the frame under way has ended. */
    static void nextFrame() throws Exception {
        int frame = (Integer) get("BirdGameCanvas", "frameCounter");
        waitFor("the next frame", () -> (Integer) get("BirdGameCanvas", "frameCounter") != frame);
    }

    static void toState(int s) throws Exception {
        waitFor("state " + s, () -> state() == s);
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what + "; state " + state() + "; log " + log);
            }
            Thread.sleep(5);
        }
    }

    /** Moves the main menu's selection to the item and confirms it. */
    static void choose(int item) throws Exception {
        while ((Integer) get("BirdGameCanvas", "menuSelection") != item) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** From the main menu through the story, loading and the intro to play. */
    static void playFromMenu() throws Exception {
        choose(0);
        toState(16);
        for (int i = 0; i < 200 && state() == 16; i++) {
            press(FIRE);
        }
        toState(11);
        if ((Integer) get(canvas, "introTimer") < 50) {
            press(RIGHT_SOFT);
        }
        toState(3);
    }

    /** Makes the bird immune to obstacles, as prop 0 does, for as long as a test needs. */
    static void immune() throws Exception {
        set(canvas, "invincible", true);
        set("BirdGameCanvas", "invincibleTicks", 1000000);
    }

    /** Ends immunity, puts an obstacle just ahead of the bird in the lane and waits for game over. */
    static void crash(int laneY) throws Exception {
        set(canvas, "invincible", false);
        Object bird = get("BirdGameCanvas", "bird");
        Object obstacle = ((Object[]) get("BirdGameCanvas", "obstacles"))[0];
        call(obstacle, "setup", (Integer) get(bird, "posX") + 6, laneY, (byte) 0, (byte) 0, 16, 19);
        toState(13);
    }

    /** The loop has ended (MyGame.midlet is cleared after it), the MIDlet is destroyed and the host shows its launcher. */
    static void assertEnded(boolean websiteRequested) throws Exception {
        waitFor("the loop's end", () -> get("MyGame", "midlet") == null);
        assertFalse(MIDletBridge.getCurrentMIDlet().getClass().getName().equals("BirdMidlet"));
        assertEquals(websiteRequested, log.toString().contains("http://blog.example"));
    }

    static void assertCleanLog() {
        synchronized (log) {
            List<String> lines = new ArrayList<String>(log);
            lines.addAll(Arrays.asList(errors.toString().split("\n")));
            for (String line : lines) {
                assertTrue(line, !line.contains("Exception") || line.contains("RecordStoreNotFound"));
                assertTrue(line, !line.contains("err!!!!"));
            }
        }
    }
}
