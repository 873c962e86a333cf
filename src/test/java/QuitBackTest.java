/*
 * Picks menu entry 4, moves to state 9, fires to reach the promotion, backs out with the right
 * soft key, then expects assertEnded(false) and a clean log.
 */
import org.junit.Test;

public class QuitBackTest {

    @Test
    public void backOnThePromotionEndsWithoutTheWebsite() throws Exception {
        Phone.startToMenu();
        Phone.choose(4);
        Phone.toState(9);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.assertEnded(false);
        Phone.assertCleanLog();
    }
}
