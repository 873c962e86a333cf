/*
 * Starts the MIDlet, checks it is in state 0, then in the menu checks that selection wraps: up
 * from 0 goes to 4, down from 4 returns to 0, then 1.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void startReachesTheMenuWhoseSelectionWraps() throws Exception {
        Phone.start();
        assertEquals(0, Phone.state());
        Phone.toMenu();
        assertEquals(0, Phone.get("BirdGameCanvas", "menuSelection"));
        Phone.press(Phone.UP);
        assertEquals(4, Phone.get("BirdGameCanvas", "menuSelection"));
        Phone.press(Phone.DOWN);
        assertEquals(0, Phone.get("BirdGameCanvas", "menuSelection"));
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.get("BirdGameCanvas", "menuSelection"));
        Phone.assertCleanLog();
    }
}
