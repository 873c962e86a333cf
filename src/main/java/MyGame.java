/**
 * Holds the running MIDlet, so the game can end it and hand URLs to the device.
 */
public final class MyGame {

    static GameMain midlet;
}
