/**
 * The start-up work, run on its own thread so the host's first startApp returns at once.
 */
public final class StartupTask implements Runnable {

    boolean started, ready;
    private GameMain midlet;

    public StartupTask(GameMain midlet) {
        this.midlet = midlet;
    }

    public final void run() {
        GameMain.canvas = new BirdGameCanvas();
        MyGame.midlet = midlet;
        ready = true;
        // The host's first startApp came before ready, so the canvas is shown now.
        midlet.startApp();
    }
}
