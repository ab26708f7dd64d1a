/*
 * Runs a two-player game on a 5x5 grid where the first player to fill four cells in a line (row,
 * column or diagonal) wins, with sound effects, a banner ad and interstitial ads. onCreate builds
 * 25 touchable image cells, loads sounds and ads, and calls START, which sizes and places the
 * cells and clears the board. Each touch goes to CELL_CLICK, which marks the cell, flips the turn
 * and asks check_winner about both mark values. A found line is pulsed by show_animation, and STOP
 * locks the board and shows the result. Win tallies are stored in the default shared preferences,
 * and Play Again calls START for a new round.
 */
package com.obvotec.tictactoe;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FivebyFive extends Activity {

AlertDialog alert;
Button btnPlayAgain, btn_sound, btnExit;
TextView lblMessage;
DisplayMetrics displayMetrics;
int snd_click, snd_win;
SoundPool sndpool;
boolean player1, single_game, comp_first; // if player1 = false => turn is player1, else player2
int num_pressed, screen_height, screen_width, adsCount;
int[] cells_values = new int[35]; // save values (whether it 0 - or 1 - or 2)
/**
 * Holds the 25 cell views in creation order, so a cell's list index equals its tag and its slot in
 * cells_values: index = row * 5 + column.
 */
List<ImageView> cells = new ArrayList<ImageView>();
Handler h = new Handler();
MediaPlayer mp = new MediaPlayer();
ImageView imgFourLine;
AnimatorSet anim;
SharedPreferences level, sp;
int num_games = 0, whatlevel = 0;
ArrayList<Integer> Xboxs = new ArrayList<>();
ArrayList<Integer> Oboxs = new ArrayList<>();
boolean isForeground = true;

private InterstitialAd mInterstitialAd;
private AdView mAdView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.five_by_five);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The interstitial starts loading here so it may be ready by the time Play Again or Exit
        // tries to show it.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mAdView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        sp = PreferenceManager.getDefaultSharedPreferences(this);

        imgFourLine = findViewById(R.id.imgFourLine);
        imgFourLine.setVisibility(View.VISIBLE);
        btnPlayAgain = findViewById(R.id.btnPlayAgain);

        lblMessage = findViewById(R.id.mess);


        btnPlayAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Counts Play Again presses: at the third press 3 / 3 == 1, so the counter resets
                // to 0 and an ad is shown if one has loaded. The counter resets even when no ad is
                // ready, so the next chance comes three presses later.
                adsCount++;
                if (adsCount / 3 == 1) {
                    adsCount = 0;
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        // A fresh interstitial is created and loaded right after showing, so a
                        // later third press can have an ad ready.
                        mInterstitialAd = new InterstitialAd(FivebyFive.this);
                        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                    }
                imgFourLine.setVisibility(View.VISIBLE);
                lblMessage.setVisibility(View.GONE);
                single_game = false;
                START();
            }
        });

        btnExit = findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Shows a loaded ad, then finishes this screen either way.
                if(mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
                finish();
            }
        });



        displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        level = getSharedPreferences("level", MODE_PRIVATE);
        // Reads the stored level, defaulting to 4 when none has been saved.
        whatlevel = level.getInt("level", 4);

        // Two streams are enough for the click and win sounds to overlap.
        sndpool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0); // <---- at most two sounds can play at the same time
        try {
            snd_click = sndpool.load(this.getAssets().openFd("snd_click.mp3"), 1);
            snd_win = sndpool.load(this.getAssets().openFd("snd_win.mp3"), 1);
        }
        catch(IOException e) {

        }

        // Creates the 25 board cells. Each cell is tagged with its index, and CELL_CLICK reads
        // that tag to find its slot in cells_values.
        for(int i = 0; i < 25; i++) {
            ImageView img = new ImageView(this);
            img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            img.setTag(i);
            img.setClickable(true);
            ((ViewGroup)findViewById(R.id.frame)).addView(img);
            cells.add(img);

            img.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    // Only the initial press on a still-enabled cell counts, so a cell that is
                    // already marked, or a board locked by STOP, ignores touches.
                    if(event.getAction() == MotionEvent.ACTION_DOWN && view.isEnabled()) {
                        // With single_game false, as it is set everywhere in this class, every
                        // valid touch reaches CELL_CLICK.
                        if((single_game && !player1) || !single_game)
                            CELL_CLICK(view);
                    }

                    // Returning false leaves the event unconsumed, so the view's own touch
                    // handling still runs.
                    return false;
                }
            });
        }


        Typeface tf = Typeface.createFromAsset(getAssets(), "QuicksandBold.otf");
        lblMessage.setTypeface(tf);




        // START does its work only while single_game is false.
        single_game = false; // SET SINGLE GAME ***********************************************************************************

        START();
    }

    /**
     * Resets the board for a new round: the turn flag, the move count, the messages, every cell's
     * value, image, enabled state, size, position and scale.
     */
    void START() {
        if(!single_game) {
            player1 = true;
            num_pressed = 0;
            lblMessage.setVisibility(View.GONE);
            imgFourLine.setVisibility(View.VISIBLE);

            screen_width = displayMetrics.widthPixels;
            screen_height = displayMetrics.heightPixels;

            // The grid width is the screen width minus a margin that grows with the long screen
            // side. Example on 1080x1920: DpToPx(20) = 20 * 1920 / 500 = 76.8, so (1080 - 76.8) /
            // 5 = 200.64, truncated to 200, giving a 1000x1000 frame.
            int cell_size = (int)((screen_width - DpToPx(20)) / 5);

            findViewById(R.id.frame).getLayoutParams().width = cell_size * 5;
            findViewById(R.id.frame).getLayoutParams().height = cell_size * 5;

            // num_set counts cells placed in the current row. After the fifth it wraps position_x
            // to 0 and moves down one row, so cell c lands at column c % 5, row c / 5.
            int position_x = 0, position_y = 0, num_set = 0;
            for (int c = 0; c < cells.size(); c++) {
                // Only slots 0 to 24 of cells_values are reset and read, one per cell.
                cells_values[c] = 0;

                cells.get(c).setEnabled(true);
                // Resource id 0 clears the mark left by the previous round.
                cells.get(c).setImageResource(0);
                cells.get(c).getLayoutParams().width = cell_size;
                cells.get(c).getLayoutParams().height = cell_size;

                cells.get(c).setX(position_x * cell_size);
                cells.get(c).setY(position_y * cell_size);

                // Returns cells to full size after show_animation changed their scale.
                cells.get(c).setScaleX(1);
                cells.get(c).setScaleY(1);

                num_set++;
                position_x++;
                if (num_set == 5) {
                    num_set = 0;
                    position_x = 0;
                    position_y++;
                }

            }
        }

    }

    /**
     * Handles one move. It disables the cell so it can't be marked again, then records the mark
     * and switches the turn. After that it checks both mark values for a line, and calls a draw
     * once all 25 cells are filled.
     */
    void CELL_CLICK(View view) {
        view.setEnabled(false);

        sndpool.play(snd_click, 0.4f, 0.4f, 0, 0, 1f);

        // The turn flag decides the mark: false places the player1 image and value 1, true places
        // the player2 image and value 2. START sets the flag to true, so the first move of a round
        // is always value 2.
        if(!player1) {
            ((ImageView)view).setImageResource(R.drawable.player1);
            cells_values[Integer.valueOf(view.getTag().toString())] = 1;
            // The Xboxs and Oboxs lists keep 1-based cell numbers (tag + 1), so cell 0 is stored
            // as 1.
            Xboxs.add(Integer.valueOf(view.getTag().toString())+1);
        }
        else {
            ((ImageView)view).setImageResource(R.drawable.player2);
            cells_values[Integer.valueOf(view.getTag().toString())] = 2;
            Oboxs.add(Integer.valueOf(view.getTag().toString())+1);
        }

        player1 = !player1;
        // Counting moves lets a full board be detected without scanning cells_values.
        num_pressed++;

        // A line of value 1 adds one to the "player2" tally and ends with STOP(2). A line of value
        // 2 adds one to "player1" and ends with STOP(1). Each tally starts from 0 when its key is
        // absent.
        if (check_winner(1)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("player2", sp.getInt("player2", 0) + 1);
            editor.commit();
            Xboxs.clear();
            Oboxs.clear();
            STOP(2);
        }
        else if(check_winner(2)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("player1", sp.getInt("player1", 0)+1);
            editor.commit();
            Xboxs.clear();
            Oboxs.clear();
            STOP(1);
        }
        else if(num_pressed == cells.size()) {
            Xboxs.clear();
            Oboxs.clear();
            STOP(0);
        }
    }

    /**
     * Ends a round: every cell is disabled so no more touches count, the win sound plays, and the
     * result text replaces imgFourLine. Winner 0 is a draw, and 1 or 2 selects the matching
     * message.
     */
    void STOP(int winner) {
        num_games++;
        for(int i = 0; i < cells.size(); i++)
            cells.get(i).setEnabled(false);

        sndpool.play(snd_win, 0.5f, 0.5f, 0, 0, 1f);

        switch(winner) {
            case 0:
                lblMessage.setText(R.string.win0); // no winner => draw
                break;
            case 1:
                if(!single_game)
                lblMessage.setText(R.string.win1_multiple);
                break;
            case 2:
                if(!single_game)
                    lblMessage.setText(R.string.win2_multiple);
                break;
        }


        lblMessage.setVisibility(View.VISIBLE);
        imgFourLine.setVisibility(View.GONE);


        // num_games counts finished rounds and wraps back to 0 after the fifth.
        if(num_games == 5) {
            num_games = 0;
        }

    }

    /**
     * Tests all 28 four-cell lines on the 5x5 board: two windows per row (columns 0-3 and 1-4),
     * two per column (rows 1-4 and 0-3), and eight diagonals (steps of 6 going down-right and 4
     * going down-left). It stops at the first full line, animates only that one, and returns true.
     * It returns false when no line is complete.
     */
    boolean check_winner(int player) {
        // ____ horizontal __________
        if(cells_values[0] == player && cells_values[1] == player && cells_values[2] == player && cells_values[3] == player) {
            show_animation(new int[]{0, 1, 2, 3});
            return true;
        }
        else if(cells_values[5] == player && cells_values[6] == player && cells_values[7] == player && cells_values[8] == player) { // second
            show_animation(new int[]{5, 6, 7, 8});
            return true;
        }
        else if(cells_values[10] == player && cells_values[11] == player && cells_values[12] == player && cells_values[13] == player) { // third
            show_animation(new int[]{10, 11, 12, 13});
            return true;
        }
        else if(cells_values[15] == player && cells_values[16] == player && cells_values[17] == player && cells_values[18] == player) { // fourth
            show_animation(new int[]{15, 16, 17, 18});
            return true;
        }
        else if(cells_values[20] == player && cells_values[21] == player && cells_values[22] == player && cells_values[23] == player) { // fifth
            show_animation(new int[]{20, 21, 22, 23});
            return true;
        }
        else if(cells_values[1] == player && cells_values[2] == player && cells_values[3] == player && cells_values[4] == player) {
            show_animation(new int[]{1, 2, 3, 4});
            return true;
        }
        else if(cells_values[6] == player && cells_values[7] == player && cells_values[8] == player && cells_values[9] == player) { // second
            show_animation(new int[]{6, 7, 8, 9});
            return true;
        }
        else if(cells_values[11] == player && cells_values[12] == player && cells_values[13] == player && cells_values[14] == player) { // third
            show_animation(new int[]{11, 12, 13, 14});
            return true;
        }
        else if(cells_values[16] == player && cells_values[17] == player && cells_values[18] == player && cells_values[19] == player) { // fourth
            show_animation(new int[]{16, 17, 18, 19});
            return true;
        }
        else if(cells_values[21] == player && cells_values[22] == player && cells_values[23] == player && cells_values[24] == player) { // fifth
            show_animation(new int[]{21, 22, 23, 24});
            return true;
        }

        // ____ vertical __________
        else if(cells_values[5] == player && cells_values[10] == player && cells_values[15] == player && cells_values[20] == player) {
            show_animation(new int[]{5, 10, 15, 20});
            return true;
        }
        else if(cells_values[6] == player && cells_values[11] == player && cells_values[16] == player && cells_values[21] == player) { // second
            show_animation(new int[]{6, 11, 16, 21});
            return true;
        }
        else if(cells_values[7] == player && cells_values[12] == player && cells_values[17] == player && cells_values[22] == player) { // third
            show_animation(new int[]{7, 12, 17, 22});
            return true;
        }
        else if(cells_values[8] == player && cells_values[13] == player && cells_values[18] == player && cells_values[23] == player) { // fourth
            show_animation(new int[]{8, 13, 18, 23});
            return true;
        }
        else if(cells_values[9] == player && cells_values[14] == player && cells_values[19] == player && cells_values[24] == player) { // fifth
            show_animation(new int[]{9, 14, 19, 24});
            return true;
        }
        else if(cells_values[0] == player && cells_values[5] == player && cells_values[10] == player && cells_values[15] == player) {
            show_animation(new int[]{0, 5, 10, 15});
            return true;
        }
        else if(cells_values[1] == player && cells_values[6] == player && cells_values[11] == player && cells_values[16] == player) { // second
            show_animation(new int[]{1, 6, 11, 16});
            return true;
        }
        else if(cells_values[2] == player && cells_values[7] == player && cells_values[12] == player && cells_values[17] == player) { // third
            show_animation(new int[]{2, 7, 12, 17});
            return true;
        }
        else if(cells_values[3] == player && cells_values[8] == player && cells_values[13] == player && cells_values[18] == player) { // fourth
            show_animation(new int[]{3, 8, 13, 18});
            return true;
        }
        else if(cells_values[4] == player && cells_values[9] == player && cells_values[14] == player && cells_values[19] == player) { // fifth
            show_animation(new int[]{4, 9, 14, 19});
            return true;
        }

        // ____ Diagonal __________
        else if(cells_values[0] == player && cells_values[6] == player && cells_values[12] == player && cells_values[18] == player) {
            show_animation(new int[] {0,6,12,18});
            return true;
        }
        else if (cells_values[6] == player && cells_values[12] == player && cells_values[18] == player && cells_values[24] == player) {
            show_animation(new int[] {6,12,18,24});
            return true;
        }
        else if (cells_values[1] == player && cells_values[7] == player && cells_values[13] == player && cells_values[19] == player) {
            show_animation(new int[] {1,7,13,19});
            return true;
        }
        else if (cells_values[5] == player && cells_values[11] == player && cells_values[17] == player && cells_values[23] == player) {
            show_animation(new int[] {5,11,17,23});
            return true;
        }
        else if (cells_values[4] == player && cells_values[8] == player && cells_values[12] == player && cells_values[16] == player) {
            show_animation(new int[] {4,8,12,16});
            return true;
        }
        else if (cells_values[8] == player && cells_values[12] == player && cells_values[16] == player && cells_values[20] == player) {
            show_animation(new int[] {8,12,16,20});
            return true;
        }
        else if (cells_values[3] == player && cells_values[7] == player && cells_values[11] == player && cells_values[15] == player) {
            show_animation(new int[] {3,7,11,15});
            return true;
        }
        else if (cells_values[9] == player && cells_values[13] == player && cells_values[17] == player && cells_values[21] == player) {
            show_animation(new int[] {9,13,17,21});
            return true;
        }

        return false;
    }

    /**
     * Pulses each winning cell by shrinking its X and Y scale toward 0.5 and back. One repeat
     * count of 5 gives six 200 ms legs per animator, about 1.2 s in all. Since the leg count is
     * even, each cell ends at the scale it started from.
     */
    void show_animation(int[] selection) {
        List<Animator> list = new ArrayList<Animator>();

        for(int i = 0; i < selection.length; i++) {
            ObjectAnimator animation = ObjectAnimator.ofFloat(cells.get(selection[i]), "scaleX", 0.5f);
            animation.setRepeatCount(5);
            animation.setRepeatMode(ValueAnimator.REVERSE);
            list.add(animation);
            animation = ObjectAnimator.ofFloat(cells.get(selection[i]), "scaleY", 0.5f);
            animation.setRepeatCount(5);
            animation.setRepeatMode(ValueAnimator.REVERSE);
            list.add(animation);
        }

        // The set is kept in a field so onDestroy can cancel it if it is still running.
        anim = new AnimatorSet();
        anim.playTogether(list);
        // Setting the duration on the set applies 200 ms to every child animator.
        anim.setDuration(200);
        anim.start();
    }

    // scales a value relative to the larger screen dimension
    float DpToPx(float valueInDp) {
        int longSide = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);

        return valueInDp * longSide / 500f;
    }

    /**
     * Immersive sticky mode (added in API 19, hence the version check) hides both system bars, and
     * they show again only briefly after a swipe.
     */
    void hide_navigation_bar() {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hiding again on each gain of focus brings back immersive mode after a dialog or another
        // window has taken focus.
        if (hasFocus)
            hide_navigation_bar();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, then a loaded interstitial is shown
        // over the closing screen.
        super.onBackPressed();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the sound pool, the media player, any running win animation and the banner ad view
        // before the activity is destroyed.
        sndpool.release();
        mp.release();
        if(anim != null)
            anim.cancel();
        mAdView.destroy();
        super.onDestroy();
    }



}
