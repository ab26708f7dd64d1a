/*
 * Plays a 6x6 board by setting size and layout before TwoPlayer.onCreate builds it and by
 * replacing the 3x3 line table with a walk over four-cell windows. Every other step of a game
 * comes from TwoPlayer, which calls check_winner once per value after each move; the first full
 * window found is animated.
 */
package com.obvotec.tictactoe;

import android.view.View;

/**
 * Two-player 6x6 board, where four in a line win: in a row, a column or either diagonal direction.
 * Cell index is row * 6 + column. It plays as TwoPlayer, on the five_by_five layout, whose "four in
 * a line" hint shows while a game is on.
 */
public class Sixbysix extends TwoPlayer {
    //INITS
    public Sixbysix() {
        // Set in the constructor so onCreate, which runs later, creates 36 cells and a 36-entry
        // cells_values.
        size = 6;
        layout = R.layout.five_by_five;
    }

    @Override
    void START() {
        super.START();
        findViewById(R.id.imgFourLine).setVisibility(View.VISIBLE);
    }

    @Override
    void STOP(int num) {
        super.STOP(num);
        findViewById(R.id.imgFourLine).setVisibility(View.GONE);
    }

    /* check_winner(int) -- boolean */
	/*
	 *  Returns whether 'player' is the winner or not
	 */
    @Override
    boolean check_winner(int player) {//'player' for 1 or 2
        // Walks every four-cell window from each start cell: right, down, down-right, down-left.
        int[][] directions = {{0, 1}, {1, 0}, {1, 1}, {1, -1}};
        // Each walk stops at the board edge or at the first cell not held by player, so only full
        // windows reach k == 4. E.g. start 4 going down-left visits 4, 9, 14 and 19, while start 4
        // going right stops after 4 and 5.
        for (int start = 0; start < 36; start++) {
            for (int[] d : directions) {
                int row = start / 6, col = start % 6;
                int[] window = new int[4];
                int k = 0;
                while (k < 4 && row >= 0 && row < 6 && col >= 0 && col < 6 && cells_values[row * 6 + col] == player) {
                    window[k++] = row * 6 + col;
                    row += d[0];
                    col += d[1];
                }
                if (k == 4) {
                    show_animation(window);
                    return true;
                }
            }
        }
        return false;//NO WINNER's
    }// end
}
