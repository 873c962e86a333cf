/**
 * Forwards each MIDlet lifecycle call to GameMain only after the StartupTask has set ready. The
 * first startApp marks the task started and runs it on a new thread, so any call that arrives
 * earlier does nothing. Exceptions from the inherited methods are swallowed.
 */
public class BirdMidlet extends GameMain {

    private StartupTask task = new StartupTask(this);

    public void startApp() {
        if (!task.started) {
            task.started = true;
            new Thread(task).start();
        }
        if (this.task.ready) {
            try {
                super.startApp();
                return;
            } catch (Exception e) {
                return;
            }
        }
    }

    @Override
    public void pauseApp() {
        if (task.ready) {
            try {
                super.pauseApp();
            } catch (Exception e) {
                return;
            }
        }
    }

    @Override
    public void destroyApp(boolean unconditional) {
        if (task.ready) {
            try {
                super.destroyApp(unconditional);
            } catch (Exception e) {
                return;
            }
        }
    }
}
