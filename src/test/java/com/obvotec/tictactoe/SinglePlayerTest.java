/*
 * Tests the computer opponent. at saves a level before the activity reads it and fixes the random
 * fallback, taken sets up earlier moves directly in cells_values and the cells' enabled state,
 * GamesTest.tap plays the player's move, and answer runs the main looper past the 600 ms delay so
 * the posted computer move lands. Each check then reads cells_values or the shown message.
 */
package com.obvotec.tictactoe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Random;

/** The single-player game and the computer's choice at each level. */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {

    static void answer() {
        // Two seconds covers the 600 ms delay with room to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    // A game at 'level' whose random choice is always the lowest free cell.
    static SinglePlayer at(int level) {
        // Committed before buildActivity, since onCreate reads the level only once.
        RuntimeEnvironment.getApplication().getSharedPreferences("level", Context.MODE_PRIVATE).edit().putInt("level", level).commit();
        SinglePlayer game = Robolectric.buildActivity(SinglePlayer.class).setup().get();
        game.random = new Random() {
            @Override
            public int nextInt(int bound) {
                // free lists cells in ascending order, so index 0 is the lowest free cell.
                return 0;
            }
        };
        return game;
    }

    // Marks a cell as taken by 'value' (1 the player, 2 the computer) in an earlier move.
    static void taken(SinglePlayer game, int cell, int value) {
        // Sets the same two things CELL_CLICK leaves, without a sound, a turn change or a win
        // check.
        game.cells_values[cell] = value;
        game.cells.get(cell).setEnabled(false);
    }

    @Test
    public void computerAnswersByTheSavedLevel() {
        HomePage home = HomePageTest.start();
        home.findViewById(R.id.btn_Level).performClick();
        // Very hard saves level 4.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.veryhard).performClick();
        home.findViewById(R.id.btn_start1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        SinglePlayer game = Robolectric.buildActivity(SinglePlayer.class, intent).setup().get();

        GamesTest.tap(game, 0);
        assertEquals(1, game.cells_values[0]);
        // After a single mark, level 4 finds no line to complete or block, so it takes the centre.
        answer();
        // Very hard takes the centre
        assertEquals(2, game.cells_values[4]);
    }

    @Test
    public void normalCompletesItsOwnLine() {
        SinglePlayer game = at(2);
        taken(game, 3, 2);
        taken(game, 4, 2);
        taken(game, 0, 1);
        taken(game, 7, 1);
        // The player's 0, 7 and 8 make no line; the computer's 3 and 4 leave 5 to complete
        // {3,4,5}.
        GamesTest.tap(game, 8);
        answer();
        assertEquals(2, game.cells_values[5]);
        // A value-2 line leads to STOP(1), shown in single play as win_computer.
        assertEquals("The computer wins!", GamesTest.message(game));
    }

    @Test
    public void hardBlocksThePlayersLine() {
        SinglePlayer game = at(3);
        taken(game, 0, 2);
        taken(game, 3, 1);
        // Value 2 has no line of two, so level 3 blocks the player's 3 and 4 at 5; level 2 would
        // have taken the lowest free cell, 1.
        GamesTest.tap(game, 4);
        answer();
        assertEquals(2, game.cells_values[5]);
    }

    @Test
    public void tapsWaitForTheComputerWhichBeginsTheNextGame() {
        // nothing saved: Very hard, which takes the centre
        SinglePlayer game = Robolectric.buildActivity(SinglePlayer.class).setup().get();
        // The tap on 1 comes while the computer's move is pending, so it is ignored.
        GamesTest.tap(game, 0, 1);
        assertEquals(0, game.cells_values[1]);

        // a new game while the answer is pending: the computer begins, once
        game.findViewById(R.id.btnPlayAgain).performClick();
        // Play Again dropped the pending move and gave the computer the first turn, so this tap is
        // ignored too.
        GamesTest.tap(game, 0);
        assertEquals(0, game.cells_values[0]);
        answer();
        int marks = 0;
        for (int value : game.cells_values)
            marks += value;
        // A single computer mark of value 2, the centre of the new game, and not the dropped move
        // as well.
        assertEquals(2, marks);
        GamesTest.tap(game, 0);
        // Once the computer has moved, the player's tap counts again.
        assertEquals(1, game.cells_values[0]);
    }
}
