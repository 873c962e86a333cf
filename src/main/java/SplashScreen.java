import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The splash screen of state 0: shows its image for about two seconds, then moves on to the logo
 * intro.
 */
public final class SplashScreen {

    /** About two seconds at 20 frames a second. */
    private static final int SHOW_FRAMES = 40;
    private static Image splash;
    private static int ticks;

    public SplashScreen() {
        splash = BirdGameCanvas.loadImage("splash");
        ticks = 0;
    }

    static void paint(Graphics g) {
        g.setClip(0, 0, 176, 220);
        g.setColor(0xffffff);
        g.fillRect(0, 0, 176, 220);
        g.drawImage(splash, 88, 110, 3);
    }

    static void update() {
        ticks++;
    }

    static void handleInput() {
        if (ticks >= SHOW_FRAMES) {
            GameMain.canvas.setState(1, false);
        }
    }

    static void release() {
        splash = null;
    }
}
