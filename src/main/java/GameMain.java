import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet behind BirdMidlet: it holds the game canvas and passes the host's lifecycle calls on
 * to it.
 */
public class GameMain extends MIDlet {

    static BirdGameCanvas canvas;

    public void startApp() {
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void pauseApp() {
        canvas.hideNotify();
    }

    public void destroyApp(boolean unconditional) {
        // State -1 ends the game loop, which releases the images and the loop thread.
        canvas.setState(-1, false);
    }
}
