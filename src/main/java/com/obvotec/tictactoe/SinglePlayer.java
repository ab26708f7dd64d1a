/*
 * Runs the 3x3 game against the computer on top of TwoPlayer's board. Each player tap goes through
 * CELL_CLICK, and when that leaves player1 true, computer_turn picks a cell with choose_cell and
 * replays it through CELL_CLICK 600 ms later on the shared Handler h. choose_cell applies the
 * rules of each level in order, using completing_cell over the shared lines table and
 * cells_values. START drops any pending move and alternates who begins from one game to the next.
 */
package com.obvotec.tictactoe;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The 3x3 game against the computer. The player's taps count while player1 is false and draw the
 * player1 image (value 1); the computer moves while player1 is true (value 2), by the level saved
 * under "level": 1 Easy, 2 Normal, 3 Hard, 4 Very hard.
 */
public class SinglePlayer extends TwoPlayer {
    /**
     * Used only when no level rule found a cell; every level falls back to it.
     */
    Random random = new Random();

    //INITS
    public SinglePlayer() {
        // Set here, before TwoPlayer.onCreate runs, so the touch filter and STOP's messages treat
        // this as a game against the computer.
        single_game = true;
        comp_first = false;
    }

    /* START() -- void */
	/*
	 *  Drops a pending computer move, lays out the board and lets the player and the computer
	 *  begin in turn, the player first
	 */
    @Override
    void START() {
        // Without this, a move chosen in the old game would land 600 ms into the new one.
        h.removeCallbacksAndMessages(null);
        super.START();
        // super.START set player1 true and this overrides it. In the first game comp_first is
        // false, so the player begins; the flip makes the computer begin the next game, and so on
        // in turn.
        player1 = comp_first;
        comp_first = !comp_first;
        if (player1)
            computer_turn();
    }

    @Override
    void CELL_CLICK(View v) {
        super.CELL_CLICK(v);
        if (player1)
            computer_turn();
    }

    // The computer answers after a short delay; after STOP every cell is disabled and it passes.
    void computer_turn() {
        // The cell is picked now, not when the Runnable runs; taps are ignored while player1 is
        // true, so the board can't change during the 600 ms.
        final int cell = choose_cell();
        if (cell < 0)
            return;
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                CELL_CLICK(cells.get(cell));
            }
        }, 600);
    }

    /* choose_cell() -- int */
	/*
	 *  Returns the cell the computer plays at 'whatlevel', or -1 when no cell is free
	 */
    int choose_cell() {
        // free holds indexes in ascending order, so random index 0 is the lowest free cell.
        List<Integer> free = new ArrayList<Integer>();
        for (int i = 0; i < cells.size(); i++)
            if (cells.get(i).isEnabled())
                free.add(i);
        if (free.isEmpty())
            return -1;

        int cell = -1;
        // The rules add up by level: 1 is random only; 2 completes its own line; 3 then also
        // blocks; 4 then takes the centre or a corner. E.g. at level 3, with the computer on 0 and
        // the player on 3 and 4, line {3,4,5} gives 5.
        if (whatlevel >= 2)//complete its own line
            cell = completing_cell(2);
        if (cell < 0 && whatlevel >= 3)//block the player's line
            cell = completing_cell(1);
        if (cell < 0 && whatlevel >= 4) {//the centre, else a free corner
            for (int c : new int[]{4, 0, 2, 6, 8}) {
                if (cells_values[c] == 0) {
                    cell = c;
                    break;
                }
            }
        }
        if (cell < 0)
            cell = free.get(random.nextInt(free.size()));
        return cell;
    }

    // A free cell that completes a line holding two of 'player', or -1.
    int completing_cell(int player) {
        // Returns the first match in lines order. A line whose third cell belongs to the other
        // side keeps empty at -1 and is skipped; e.g. 2 on cells 3 and 4 with 5 empty gives 5 for
        // player 2.
        for (int[] line : lines) {
            int count = 0, empty = -1;
            for (int c : line) {
                if (cells_values[c] == player)
                    count++;
                else if (cells_values[c] == 0)
                    empty = c;
            }
            if (count == 2 && empty >= 0)
                return empty;
        }
        return -1;
    }
}
