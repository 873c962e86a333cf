/*
 * Checks the confirmation of main-menu item 1, state 17: back returns to the main menu, and fire
 * ends the MIDlet after requesting the website.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExitWebsiteTest {

    @Test
    public void exitBackReturnsToTheMenuAndConfirmOpensTheWebsiteAndEnds() throws Exception {
        Phone.startToMenu();
        Phone.choose(1);
        Phone.toState(17);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, Phone.state());
        Phone.choose(1);
        Phone.toState(17);
        Phone.press(Phone.FIRE);
        Phone.assertEnded(true);
        Phone.assertCleanLog();
    }
}
