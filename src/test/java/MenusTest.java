/*
 * Walks the menus on one MIDlet that is started once: help paging, about, the quit dialog's no,
 * the in-game menu and pause. The tests run in name order, and each begins where the last ended.
 * test1 to test4 end on the main menu, test5 ends in play, and test6 leaves that play through the
 * in-game menu. The host log must stay free of exceptions other than a missing record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Help, about, the quit dialog's no, the in-game menu and pause, on one MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Phone.startToMenu();
    }

    @After
    public void noErrorsLogged() {
        Phone.assertCleanLog();
    }

    private static int page() throws Exception {
        return (Integer) Phone.get("BirdGameCanvas", "currentPage");
    }

    @Test
    public void test1HelpPagesStopAtBothEndsAndBackReturnsToTheMenu() throws Exception {
        Phone.choose(2);
        Phone.toState(5);
        int last = (Integer) Phone.get("BirdGameCanvas", "totalPages");
        // Five lines per page make the last page index (lines - 1) / 5; for example, 12 lines give
        // 2, so the pages are 0, 1 and 2.
        assertEquals((((String[]) Phone.get("BirdGameCanvas", "helpLines")).length - 1) / 5, last);
        assertTrue(last > 0);
        // Up on page 0 must stay at 0, while right turns forward like down.
        Phone.press(Phone.UP);
        assertEquals(0, page());
        Phone.press(Phone.RIGHT);
        assertEquals(1, page());
        while (page() < last) {
            Phone.press(Phone.DOWN);
        }
        // One more down on the last page must not move past it.
        Phone.press(Phone.DOWN);
        assertEquals(last, page());
        Phone.press(Phone.LEFT);
        assertEquals(last - 1, page());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, Phone.state());
    }

    @Test
    public void test2AboutBackReturnsToTheMenu() throws Exception {
        Phone.choose(3);
        Phone.toState(6);
        // Fire does nothing on the about screen; only the right soft key leaves it.
        Phone.press(Phone.FIRE);
        assertEquals(6, Phone.state());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, Phone.state());
    }

    @Test
    public void test3QuitNoReturnsToTheMenu() throws Exception {
        Phone.choose(4);
        Phone.toState(9);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, Phone.state());
        // Declining quit must not set showPromo.
        assertFalse((Boolean) Phone.get("BirdGameCanvas", "showPromo"));
    }

    @Test
    public void test4InGameMenuWrapsResumesOpensHelpAndAsksBeforeTheMainMenu() throws Exception {
        Phone.playFromMenu();
        Phone.immune();
        // The in-game menu, state 10, has three options that wrap: up goes from 0 to 2 and down
        // from 2 back to 0. Play is frozen meanwhile, so scrollX stays the same.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(10, Phone.state());
        int scroll = (Integer) Phone.get("Backdrop", "scrollX");
        Phone.press(Phone.UP);
        assertEquals(2, Phone.get(Phone.canvas, "optionIndex"));
        Phone.press(Phone.DOWN);
        assertEquals(0, Phone.get(Phone.canvas, "optionIndex"));
        assertEquals(scroll, Phone.get("Backdrop", "scrollX"));
        Phone.press(Phone.FIRE);
        assertEquals(3, Phone.state());
        assertTrue((Integer) Phone.get("Backdrop", "scrollX") >= scroll);
        // Two presses of the right soft key open the menu and close it again.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(3, Phone.state());
        Phone.press(Phone.RIGHT_SOFT);
        // Option 1 opens help, and back from there returns to the in-game menu rather than the
        // main menu.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(5, Phone.state());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(10, Phone.state());
        // Option 2 asks before leaving for the main menu. After no, option 2 is still selected, so
        // the first fire reopens the dialog and the second confirms it.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(9, Phone.state());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(10, Phone.state());
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(2, Phone.state());
    }

    @Test
    public void test5PauseKeepsTheInterruptedPlayUntilAKey() throws Exception {
        Phone.playFromMenu();
        Phone.immune();
        // hideNotify pauses play into state 12.
        Phone.call(Phone.canvas, "hideNotify");
        assertEquals(12, Phone.state());
        int scroll = (Integer) Phone.get("Backdrop", "scrollX");
        int score = (Integer) Phone.get(Phone.canvas, "score");
        // A second hideNotify while paused must keep the saved play state, so fire still resumes
        // into state 3.
        Phone.call(Phone.canvas, "hideNotify");
        Phone.press(Phone.FIRE);
        assertEquals(3, Phone.state());
        int resumed = (Integer) Phone.get("Backdrop", "scrollX");
        // Resuming may run a couple of steps at velX 4, so scrollX may rise by at most 8.
        assertTrue(resumed >= scroll && resumed <= scroll + 8);
        assertTrue((Integer) Phone.get(Phone.canvas, "score") >= score);
        // The host pausing the MIDlet shows the overlay too.
        org.microemu.MIDletBridge.getMIDletAccess().pauseApp();
        assertEquals(12, Phone.state());
        // Any key resumes, here up.
        Phone.press(Phone.UP);
        assertEquals(3, Phone.state());
    }

    @Test
    public void test6HelpFromTheMainMenuReturnsThereAfterAGameLeftByACrash() throws Exception {
        // Resumes the play left by test5 through option 0 of the in-game menu.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.FIRE);
        assertEquals(3, Phone.state());
        Phone.crash(76);
        Phone.toState(15);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, Phone.state());
        // After a game ended by a crash, back from help must still return to the main menu.
        Phone.choose(2);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, Phone.state());
    }
}
