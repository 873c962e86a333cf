/*
 * Plays one game end to end on a single MIDlet that is started once: the story, loading and intro,
 * play, each prop kind, a crash in each lane and the score table. The tests run in name order, and
 * each one depends on the screen and fields the previous test left behind. test1 must begin on the
 * main menu, and each later test picks up where the last one stopped. After every test, the host
 * log and standard error may hold no exception other than a missing record store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One game played as a player plays it, job after job, on one MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameFlowTest {

    /**
     * The game's classes live in the MIDlet's class loader, so the bird is held as a plain Object
     * and its fields are reached by reflection.
     */
    static Object bird;

    @BeforeClass
    public static void startGame() throws Exception {
        Phone.startToMenu();
        bird = Phone.get("BirdGameCanvas", "bird");
    }

    @After
    public void noErrorsLogged() {
        Phone.assertCleanLog();
    }

    @Test
    public void test1StorySkipsTypingThenTurnsPagesThenLoads() throws Exception {
        Phone.choose(0);
        Phone.toState(16);
        assertTrue(((String) Phone.get("BirdGameCanvas", "storyParagraph")).startsWith(" ' hair ball"));
        // The fire press must come while typing is under way; it is expected to finish the page at
        // once, so dialogLine is 2 and that line is fully typed.
        Phone.waitFor("typing", () -> (Integer) Phone.get("BirdGameCanvas", "charIndex") > 0);
        Phone.press(Phone.FIRE);
        String[] lines = (String[]) Phone.get("BirdGameCanvas", "storyDialogBox");
        assertEquals(2, Phone.get("BirdGameCanvas", "dialogLine"));
        assertEquals(lines[2].length(), Phone.get("BirdGameCanvas", "charIndex"));
        // Only after the page has overflowed does fire turn to page 1.
        Phone.waitFor("the page shown", () -> (Boolean) Phone.get("BirdGameCanvas", "pageOverflow"));
        Phone.press(Phone.FIRE);
        assertEquals(1, Phone.get("BirdGameCanvas", "dialogPage"));
        // The cap of 100 presses lets a story that never ends fail on the state check instead of
        // looping forever.
        for (int i = 0; i < 100 && Phone.state() == 16; i++) {
            Phone.press(Phone.FIRE);
        }
        assertEquals(4, Phone.state());
        // Leaving the story for loading, state 4, is expected to drop its text.
        assertNull(Phone.get("BirdGameCanvas", "storyParagraph"));
    }

    @Test
    public void test2LoadingThenIntroWhoseTitleBackSkips() throws Exception {
        Phone.toState(11);
        // Loading must be full at 176 before the intro starts. The intro timer must still be under
        // 100 for the right soft key to skip it, which sets it to 101.
        assertEquals(176, Phone.get("BirdGameCanvas", "loadProgress"));
        assertTrue((Integer) Phone.get(Phone.canvas, "introTimer") < 100);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(101, Phone.get(Phone.canvas, "introTimer"));
        Phone.toState(3);
    }

    @Test
    public void test3PlayScrollsScoresAndSpawnsInBothLanes() throws Exception {
        // Immunity stops obstacles from ending play while the test watches it.
        Phone.immune();
        int scroll = (Integer) Phone.get("Backdrop", "scrollX");
        // BirdSprite.update scrolls by velX once the bird passes the centre, and it adds 2 to the
        // score whenever scrollX is a multiple of 10.
        Phone.waitFor("scrolling and scoring", () -> (Integer) Phone.get("Backdrop", "scrollX") > scroll + 40
                && (Integer) Phone.get(Phone.canvas, "score") > 0);
        // Down and up give the posY values of BirdSprite.setState cases 2 and 1.
        Phone.press(Phone.DOWN);
        assertEquals(132, Phone.get(bird, "posY"));
        Phone.press(Phone.UP);
        assertEquals(70, Phone.get(bird, "posY"));
        // Four distinct keys are needed: an obstacle in each lane and a prop at each lane's y.
        // Spawns depend on random rolls in update, so the test waits for them.
        Set<String> seen = new HashSet<String>();
        Object[] obstacles = (Object[]) Phone.get("BirdGameCanvas", "obstacles");
        Object[] props = (Object[]) Phone.get("BirdGameCanvas", "props");
        Phone.waitFor("obstacles and props in both lanes", () -> {
            int birdX = (Integer) Phone.get(bird, "posX");
            for (Object o : obstacles) {
                // A fresh obstacle, not yet moved far from its spawn lane (76 or 113).
                if ((Boolean) Phone.get(o, "active") && (Integer) Phone.get(o, "posX") - birdX > 70) {
                    seen.add("obstacle " + ((Integer) Phone.get(o, "posY") < 95));
                }
            }
            for (Object p : props) {
                // Only props ahead of the bird count, since a new one appears at bird.posX+88.
                if ((Boolean) Phone.get(p, "active") && (Integer) Phone.get(p, "posX") > birdX) {
                    seen.add("prop " + Phone.get(p, "posY"));
                }
            }
            return seen.size() == 4;
        });
        assertTrue(seen.toString(), seen.contains("prop 76") && seen.contains("prop 113"));
    }

    /**
     * Puts a prop of the kind on the bird and takes one step of the bird, as the loop does in play.
     * The same step may spawn a new prop into the freed slot.
     */
    private static void collect(int kind) throws Exception {
        // Slot 0 is reused each time. init puts the prop on the bird's base point, so the overlap
        // check in update is certain to pick it up.
        Object prop = ((Object[]) Phone.get("BirdGameCanvas", "props"))[0];
        Phone.call(prop, "init", Phone.get(bird, "posX"), Phone.get(bird, "posY"), (byte) 0, (byte) kind);
        Phone.call(bird, "update");
    }

    @Test
    public void test4PropsTakeEffect() throws Exception {
        // Paused, the loop steps nothing of play, so no obstacle or prop of the game's own comes
        // between a pickup and its check. The obstacles are moved well behind the bird.
        Phone.call(Phone.canvas, "hideNotify");
        // Waits out the frame under way, so the paused loop is idle before any fields change.
        Phone.nextFrame();
        for (Object o : (Object[]) Phone.get("BirdGameCanvas", "obstacles")) {
            // At bird.posX-200, obstacles never overlap the bird. The spawn distance check gives
            // 88+200 = 288, which is not below 80, so it passes.
            Phone.set(o, "posX", (Integer) Phone.get(bird, "posX") - 200);
        }
        // Starting without immunity shows that prop kind 0 is what switches it on.
        Phone.set(Phone.canvas, "invincible", false);
        collect(0);
        assertTrue((Boolean) Phone.get(Phone.canvas, "invincible"));
        // After applyEffect, the same update counts invincibleTicks down once, so the value seen
        // is one below what the pickup set.
        assertEquals(199, Phone.get("BirdGameCanvas", "invincibleTicks"));
        Phone.immune();
        int score = (Integer) Phone.get(Phone.canvas, "score");
        collect(1);
        // The check uses at least 10 because that update may also add 2 when scrollX lands on a
        // multiple of 10.
        assertTrue((Integer) Phone.get(Phone.canvas, "score") >= score + 10);
        // The step after the pickup shows the immune animation.
        assertEquals((byte) 2, Phone.get(bird, "anim"));
        // velX is set back to reset's 4, so kind 2 is seen to leave 2 and kind 3 is seen to bring
        // back 4.
        Phone.set(bird, "velX", 4);
        collect(2);
        assertEquals(2, Phone.get(bird, "velX"));
        collect(3);
        assertEquals(4, Phone.get(bird, "velX"));
        Phone.press(Phone.FIRE);
        assertEquals(3, Phone.state());
    }

    /**
     * update clears active on an unprotected hit and calls setState(13). The game is then expected
     * to move on to the score screen, state 15.
     */
    private static void crash(int laneY) throws Exception {
        Phone.crash(laneY);
        assertFalse((Boolean) Phone.get(bird, "active"));
        Phone.toState(15);
    }

    @Test
    public void test5CrashInTheTopLaneEndsTheGame() throws Exception {
        crash(76);
        // A crash in the top lane leaves atBottom false, as setState(1) set it.
        assertFalse((Boolean) Phone.get(bird, "atBottom"));
    }

    @Test
    public void test6ScoreScreenSavesTheTableThenPlaysAgain() throws Exception {
        int score = (Integer) Phone.get(Phone.canvas, "score");
        assertTrue(score > 0);
        // The host runs an in-memory record store, so the new table is expected to be all zeros
        // except slot 3, which holds this game's score.
        int[] table = (int[]) Phone.get("BirdGameCanvas", "highScores");
        Phone.waitFor("the score in the table", () -> table[3] == score);
        assertArrayEquals(new int[] {0, 0, 0, score}, table.clone());
        // What a new start of the MIDlet does: read the table from record 1 of the store.
        Phone.waitFor("the table read back from the store", () -> {
            // Slot 3 is cleared first, so a match can only come from the store. The read is
            // retried until the write has landed.
            table[3] = 0;
            Phone.call(Phone.canvas, "reloadBookMark", "record_dp");
            return table[3] == score;
        });
        Phone.press(Phone.FIRE);
        // Fire starts another game with the score back at 0.
        assertEquals(0, Phone.get(Phone.canvas, "score"));
        Phone.toState(3);
    }

    @Test
    public void test7CrashInTheBottomLaneThenBackToTheMenu() throws Exception {
        // The bird moves to the bottom lane first, so the obstacle placed at 113 shares its lane.
        Phone.press(Phone.DOWN);
        crash(113);
        assertTrue((Boolean) Phone.get(bird, "atBottom"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, Phone.state());
    }
}
