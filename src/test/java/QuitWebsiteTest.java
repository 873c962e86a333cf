/*
 * Checks that firing in state 9 shows the promotion with the high-score table already saved, and
 * that firing again on the promotion gives assertEnded(true).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QuitWebsiteTest {

    @Test
    public void quitYesSavesAndShowsThePromotionWhoseConfirmOpensTheWebsiteAndEnds() throws Exception {
        Phone.startToMenu();
        Phone.choose(4);
        Phone.toState(9);
        Phone.press(Phone.FIRE);
        assertTrue((Boolean) Phone.get("BirdGameCanvas", "showPromo"));
        int[] table = (int[]) Phone.get("BirdGameCanvas", "highScores");
        // Overwriting the live table and reloading record_dp must bring back the stored 0, which
        // shows the table was written before this edit.
        table[0] = 99;
        Phone.call(Phone.canvas, "reloadBookMark", "record_dp");
        assertEquals(0, table[0]);
        Phone.press(Phone.FIRE);
        Phone.assertEnded(true);
        Phone.assertCleanLog();
    }
}
