/*
 * Drives the two-player boards as a user would. open goes from HomePage's size dialog to the
 * started game, tap sends a touch to cells by index, and message and hintShown read the result off
 * the views. The first tapper's cells hold value 2 and win as "Player 1"; the second tapper's hold
 * 1 and win as "Player 2". Play Again reruns START on the same activity, so one test can play
 * several games.
 */
package com.obvotec.tictactoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** The two-player boards opened from HomePage and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(int sizeId) throws Exception {
        // Builds a fresh HomePage on every call, so each game opens from the start screen.
        HomePage home = HomePageTest.start();
        home.findViewById(R.id.btn_start2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(sizeId).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Loading the class named in the intent gives the caller the real game type, e.g.
        // FourbyFour, through the unchecked cast.
        Class<T> game = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so onCreate has built the
        // cells and called START.
        return Robolectric.buildActivity(game, intent).setup().get();
    }

    static void tap(Activity game, int... cells) {
        ViewGroup frame = game.findViewById(R.id.frame);
        // Only ACTION_DOWN is sent, since the cell listener acts on nothing else; frame child i is
        // cell i because onCreate adds them in order.
        for (int cell : cells)
            frame.getChildAt(cell).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    static String message(Activity game) {
        TextView mess = game.findViewById(R.id.mess);
        // An empty string means the game is still on, since the message stays hidden until STOP.
        return mess.getVisibility() == View.VISIBLE ? mess.getText().toString() : "";
    }

    static boolean hintShown(Activity game) {
        return game.findViewById(R.id.imgFourLine).getVisibility() == View.VISIBLE;
    }

    static InterstitialAd ad(Activity game) throws Exception {
        // getDeclaredField sees only fields declared by the runtime class itself, not inherited
        // ones.
        Field field = game.getClass().getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(game);
    }

    @Test
    public void threeInALineWinsOnThreeByThree() throws Exception {
        Activity game = open(R.id.btn3x3);
        // The first tapper takes 0, 1 and 2, the top row, while the second holds 3 and 4.
        tap(game, 0, 3, 1, 4, 2);
        assertEquals("Player 1 wins!", message(game));
        ViewGroup frame = game.findViewById(R.id.frame);
        // Cell 8 was never tapped but is disabled, because STOP disables every cell.
        assertFalse(frame.getChildAt(8).isEnabled());
    }

    @Test
    public void fourInARowWinsOnFourByFour() throws Exception {
        Activity game = open(R.id.btn4x4);
        tap(game, 0, 4, 1, 5, 2, 6);
        // Three marks in the top row against three in the second row is no win yet.
        assertEquals("", message(game));
        tap(game, 3);
        assertEquals("Player 1 wins!", message(game));
    }

    @Test
    public void fourByFourRules() throws Exception {
        FourbyFour game = open(R.id.btn4x4);
        // a taken cell is ignored: the next tap is still the second player's
        tap(game, 0, 0, 1);
        // The second tap on 0 hit a disabled cell and changed nothing, so tap 1 went to the second
        // player: cell 0 holds 2 and cell 1 holds 1.
        assertEquals(2, game.cells_values[0]);
        assertEquals(1, game.cells_values[1]);

        // the second player wins on the anti-diagonal
        game.findViewById(R.id.btnPlayAgain).performClick();
        // The second tapper takes 3, 6, 9 and 12, the diagonal from top right to bottom left of
        // the 4x4 board.
        tap(game, 0, 3, 1, 6, 4, 9, 13, 12);
        assertEquals("Player 2 wins!", message(game));

        // a full board without a line is a draw
        game.findViewById(R.id.btnPlayAgain).performClick();
        tap(game, 0, 2, 1, 3, 6, 4, 7, 5, 8, 10, 9, 11, 14, 12, 15);
        // Fifteen cells are filled without a line, so no message yet; tapping 13 fills the
        // sixteenth and gives the draw.
        assertEquals("", message(game));
        tap(game, 13);
        assertEquals("Draw!", message(game));
    }

    @Test
    public void fiveByFiveWinsOnFourInALineAndHidesTheHint() throws Exception {
        Activity game = open(R.id.btn5x5);
        assertTrue(hintShown(game));
        // The first tapper takes 1 to 4, four in a row on a board five columns wide.
        tap(game, 1, 5, 2, 6, 3, 7, 4);
        assertEquals("Player 1 wins!", message(game));
        assertFalse(hintShown(game));
    }

    @Test
    public void fiveByFiveWinsOnADiagonalOffTheMainOne() throws Exception {
        Activity game = open(R.id.btn5x5);
        // 9, 13, 17 and 21 run down-left from row 1, column 4 of the 5x5 board.
        tap(game, 9, 0, 13, 1, 17, 2, 21);
        assertEquals("Player 1 wins!", message(game));
    }

    @Test
    public void sixBySixWinsOnFourInALineAndHidesTheHint() throws Exception {
        Activity game = open(R.id.btn6x6);
        assertTrue(hintShown(game));
        // Three in a row at 2, 3 and 4 are not enough on 6x6; 5 makes four.
        tap(game, 2, 8, 3, 9, 4, 10);
        assertEquals("", message(game));
        tap(game, 5);
        assertEquals("Player 1 wins!", message(game));
        assertFalse(hintShown(game));
    }

    @Test
    public void sixBySixWinsOnDiagonalsOffTheMainOnes() throws Exception {
        Activity game = open(R.id.btn6x6);
        // 1, 8, 15 and 22 step by seven, down-right from row 0, column 1.
        tap(game, 1, 0, 8, 2, 15, 3, 22);
        assertEquals("Player 1 wins!", message(game));

        game.findViewById(R.id.btnPlayAgain).performClick();
        // START shows the hint again after STOP hid it.
        assertTrue(hintShown(game));
        // The second tapper takes 4, 9, 14 and 19, down-left from row 0, column 4.
        tap(game, 0, 4, 1, 9, 2, 14, 6, 19);
        assertEquals("Player 2 wins!", message(game));
    }

    @Test
    public void winsAddToTheTally() throws Exception {
        Activity game = open(R.id.btn3x3);
        tap(game, 0, 3, 1, 4, 2);
        game.findViewById(R.id.btnPlayAgain).performClick();
        // The first tapper takes 0, 1 and 8, the second 3, 4 and 5, a full row of value 1.
        tap(game, 0, 3, 1, 4, 8, 5);
        assertEquals("Player 2 wins!", message(game));
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(game);
        // One win each: the first game counts under "player1", the second under "player2".
        assertEquals(1, sp.getInt("player1", 0));
        assertEquals(1, sp.getInt("player2", 0));
    }

    @Test
    public void playAgainClearsTheBoardAndShowsAnAdEveryThirdTime() throws Exception {
        FourbyFour game = open(R.id.btn4x4);
        InterstitialAd first = ad(game);
        View playAgain = game.findViewById(R.id.btnPlayAgain);
        tap(game, 0, 1);
        // First click: adsCount is 1, so no ad; only the board is reset.
        playAgain.performClick();
        assertEquals(0, game.cells_values[0]);
        assertTrue(game.cells.get(1).isEnabled());

        playAgain.performClick();
        assertTrue(first.isLoaded());
        // The third click brings adsCount to 3, shows the loaded ad and replaces it with a new
        // one.
        playAgain.performClick();
        assertFalse(first.isLoaded());
        assertNotSame(first, ad(game));
        assertTrue(ad(game).isLoaded());
    }

    @Test
    public void exitAndBackShowTheAdAndFinish() throws Exception {
        Activity game = open(R.id.btn4x4);
        InterstitialAd ad = ad(game);
        game.findViewById(R.id.btnExit).performClick();
        // Exit showed the loaded ad, which then reports not loaded.
        assertFalse(ad.isLoaded());
        assertTrue(game.isFinishing());

        game = open(R.id.btn4x4);
        ad = ad(game);
        // A key down followed by a key up makes one full back press, which calls onBackPressed.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(ad.isLoaded());
        assertTrue(game.isFinishing());
    }
}
