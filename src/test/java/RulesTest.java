/*
 * Exercises game rules by reflection through Phone: high-score insertion, prop effects and lane
 * collisions. All tests share one canvas and the bird read once in startGame, so each test sets
 * the fields it checks before acting rather than relying on what another test left behind. Helpers
 * seed state, call a single game method and return the value compared.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules under play, on the game's own classes while the MIDlet waits in its main menu. */
public class RulesTest {

    /**
     * The canvas's bird, shared by every test; hits() resets its position and lane, and the prop
     * test rewrites its velX.
     */
    static Object bird;

    @BeforeClass
    public static void startGame() throws Exception {
        Phone.startToMenu();
        bird = Phone.get("BirdGameCanvas", "bird");
    }

    /**
     * Seeds the live table with 10, 20, 30, 40, sets score and enters state 15 via setState(15,
     * false) so the game files the score.
     */
    private static int[] scoreInto(int score) throws Exception {
        int[] table = (int[]) Phone.get("BirdGameCanvas", "highScores");
        System.arraycopy(new int[] {10, 20, 30, 40}, 0, table, 0, 4);
        Phone.set(Phone.canvas, "score", score);
        Phone.call(Phone.canvas, "setState", 15, false);
        // A copy is returned because the next call reseeds the same static array, which would
        // change earlier results.
        return table.clone();
    }

    @Test
    public void aScoreEntersTheTableAtItsRankAndBelowTheLowestNot() throws Exception {
        // The table stays ascending and drops its lowest entry: 40 gives {20,30,40,40}, 25 gives
        // {20,25,30,40}, and 5 is below 10 so nothing changes.
        assertArrayEquals(new int[] {20, 30, 40, 40}, scoreInto(40));
        assertArrayEquals(new int[] {20, 30, 35, 40}, scoreInto(35));
        assertArrayEquals(new int[] {20, 25, 30, 40}, scoreInto(25));
        assertArrayEquals(new int[] {15, 20, 30, 40}, scoreInto(15));
        assertArrayEquals(new int[] {10, 20, 30, 40}, scoreInto(5));
    }

    /**
     * Builds a prop of the given kind at the origin, applies it and requires that it is inactive
     * after use.
     */
    private static void take(int kind) throws Exception {
        Object prop = Phone.create("PropSprite");
        Phone.call(prop, "init", 0, 0, (byte) 0, (byte) kind);
        Phone.call(prop, "applyEffect");
        assertFalse((Boolean) Phone.get(prop, "active"));
    }

    @Test
    public void eachPropHasItsEffectWithinItsBound() throws Exception {
        Phone.set(Phone.canvas, "invincible", false);
        take(0);
        assertTrue((Boolean) Phone.get(Phone.canvas, "invincible"));
        assertEquals(200, Phone.get("BirdGameCanvas", "invincibleTicks"));
        Phone.set(Phone.canvas, "score", 7);
        take(1);
        assertEquals(17, Phone.get(Phone.canvas, "score"));
        // Kind 2 slows the bird: 5 falls to 3, then 3 only to 2; kind 3 speeds it: 2 rises to 4,
        // but 7 only to 8.
        Phone.set(bird, "velX", 5);
        take(2);
        assertEquals(3, Phone.get(bird, "velX"));
        take(2);
        assertEquals(2, Phone.get(bird, "velX"));
        take(3);
        assertEquals(4, Phone.get(bird, "velX"));
        Phone.set(bird, "velX", 7);
        take(3);
        assertEquals(8, Phone.get(bird, "velX"));
    }

    /**
     * Resets the bird at (88,70), puts it in the given lane, sets up an obstacle at the same x and
     * the given y, and asks the static Actor.overlaps about their boxes.
     */
    private static boolean hits(int lane, int obstacleY) throws Exception {
        Phone.call(bird, "reset", 88, 70, (byte) 0);
        Phone.call(bird, "setState", lane);
        Object obstacle = Phone.create("EnemySprite");
        Phone.call(obstacle, "setup", 88, obstacleY, (byte) 0, (byte) 0, 16, 19);
        return (Boolean) Phone.call("Actor", "overlaps", Phone.call(bird, "box"), Phone.call(obstacle, "box"));
    }

    @Test
    public void obstaclesHitInTheirOwnLaneOnly() throws Exception {
        // Lane 1 lies at laneY[0] and lane 2 at laneY[1], so a match must overlap and a crossed
        // pair must not.
        int[] lanes = (int[]) Phone.get("BirdGameCanvas", "laneY");
        assertTrue(hits(1, lanes[0]));
        assertTrue(hits(2, lanes[1]));
        assertFalse(hits(1, lanes[1]));
        assertFalse(hits(2, lanes[0]));
    }
}
