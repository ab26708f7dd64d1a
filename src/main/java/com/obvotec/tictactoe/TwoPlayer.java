/*
 * Runs one board-game screen. onCreate builds size x size image cells inside the frame view, loads
 * the ads, sounds and saved level, then calls START. Each touch on an enabled cell goes to
 * CELL_CLICK, which marks the cell, flips player1 and asks check_winner about value 1 and then
 * value 2, calling STOP on a win or a full board. STOP disables every cell, so later taps do
 * nothing until Play Again calls START again. Subclasses set size and layout in their constructor
 * and override START, STOP, CELL_CLICK or check_winner.
 */
package com.obvotec.tictactoe;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

/**
 * Two-player 3x3 board, where three in a line win. Each game runs START, then CELL_CLICK per touch,
 * then STOP on a win or draw. SinglePlayer plays the same board against the computer, and Sixbysix
 * a 6x6 board with its own layout and win check.
 */
public class TwoPlayer extends Activity {
    /**
     * The "level" preference file that HomePage's level dialog writes; only whatlevel is read from
     * it.
     */
    SharedPreferences level;
    /**
     * Read once in onCreate, and 4 when nothing is saved; choose_cell compares it with 2, 3 and 4.
     */
    int whatlevel = 0;
    //view animation var
    AnimatorSet anim;

    /**
     * Default preferences holding the win tallies under "player1" and "player2".
     */
    SharedPreferences sp;
    /**
     * Filled once in onCreate; START reads widthPixels from it for every new game.
     */
    DisplayMetrics displayMetrics;

    int screen_width;

    // The board is size x size cells, laid out in 'layout'.
    int size = 3, layout = R.layout.four_by_four;

    //0 =empty, 1 =x, 2=o
    int[] cells_values;
    //0-1-2
    //3-4-5
    //6-7-8

    // The eight lines: 3 rows, 3 columns, 2 diagonals.
    static final int[][] lines = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {0, 3, 6}, {1, 4, 7}, {2, 5, 8},
            {0, 4, 8}, {2, 4, 6}};

    /**
     * Entry i is the cell whose tag is i, matching cells_values[i] and the frame's child order.
     */
    List<ImageView> cells = new ArrayList<ImageView>();

    /**
     * num_pressed counts moves in the current game and reaches size * size only when the board is
     * full.
     */
    int num_pressed;
    /**
     * single_game is true only in SinglePlayer, where the player taps while player1 is false and
     * the computer moves while it is true.
     */
    boolean player1, single_game, comp_first;

    Button btnPlayAgain, btnExit;

    TextView lblMessage;

    /**
     * Created with the activity, so posted computer moves run on its thread; SinglePlayer clears
     * it in START.
     */
    Handler h = new Handler();
    //soundpool vars
    SoundPool sndpool;
    int snd_click, snd_win;

    //INTERSTITIAL AD
    private InterstitialAd mInterstitialAd;
    //BANNER AD
    private AdView mAdView;

    /**
     * Counts Play Again clicks since the last ad check and is reset at 3.
     */
    int adsCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // layout is read here, so a subclass must set it in its constructor.
        setContentView(layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //INTER-AD
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest2);
        //BANNER-AD
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        sp = PreferenceManager.getDefaultSharedPreferences(this);

        btnPlayAgain = findViewById(R.id.btnPlayAgain);

        lblMessage = findViewById(R.id.mess);

        btnPlayAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //show an interstitial every third replay, then load a fresh one
                adsCount++;
                // The counter runs 1, 2, 3, so this holds only at 3 and resets it. If no ad is
                // loaded then, the next check comes three clicks later.
                if (adsCount / 3 == 1) {
                    adsCount = 0;
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        // The shown object reports not loaded afterwards, so a new one is built
                        // and loaded for a later turn.
                        mInterstitialAd = new InterstitialAd(TwoPlayer.this);
                        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
                        AdRequest adRequest = new AdRequest.Builder().build();
                        mInterstitialAd.loadAd(adRequest);
                    }
                }
                lblMessage.setVisibility(View.GONE);
                // START is virtual, so a subclass override, such as SinglePlayer's, runs here too.
                START();
            }
        });
        btnExit = findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit shows the ad only if it is already loaded, then finishes either way.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                finish();
            }
        });

        // Must be ready before START at the end of onCreate, which reads its width.
        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        //get the SharePreference; SinglePlayer plays by this level
        level = getSharedPreferences("level", MODE_PRIVATE);
        whatlevel = level.getInt("level", 4);

        // At most two sounds play at once, on the music stream.
        sndpool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);

        // If an asset fails to open, the exception is dropped and that sound id stays 0.
        try {
            snd_click = sndpool.load(getAssets().openFd("snd_click.mp3"), 1);
            snd_win = sndpool.load(getAssets().openFd("snd_win.mp3"), 1);
        } catch (IOException ex) {
        }

        // Sized from size, so the size a subclass sets in its constructor decides the board.
        cells_values = new int[size * size];
        ImageView temp;
        // Builds the cells. The tag i is the cell's index into cells_values.
        for (int i = 0; i < size * size; i++) {
            temp = new ImageView(this);
            temp.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            temp.setTag(i);
            temp.setClickable(true);
            ((ViewGroup) findViewById(R.id.frame)).addView(temp);
            // Cells go into frame and into cells in the same order, so frame child i is cell i.
            cells.add(temp);

            cells.get(i).setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A taken cell, and every cell after a game ends, is disabled.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (v.isEnabled()) {
                            // In single play, taps count only on the player's turn.
                            if ((single_game && !player1) || !single_game) {
                                // The condition equals !single_game || !player1.
                                CELL_CLICK(v);
                            }
                        }
                    }
                    // Returning false leaves the event to the view's own handling.
                    return false;
                }
            });
        }

        Typeface font = Typeface.createFromAsset(getAssets(), "QuicksandBold.otf");
        lblMessage.setTypeface(font);
        // Comes last because START needs cells, lblMessage and displayMetrics from above.
        START();
    }//end()

    /* START() -- void */
	/*
	 *  Show the cells and change variables data to start new games
	 */
    void START() {
        // Two-player games always begin with player1 true, so the first tap stores 2 and draws the
        // player2 image.
        player1 = true;

        num_pressed = 0;
        lblMessage.setVisibility(View.GONE);
        screen_width = displayMetrics.widthPixels;
        // The width of a cell is the screen width minus a 20-unit margin, divided by size. E.g. on
        // a 1080x1920 screen DpToPx(20) is 76.8, so a 3x3 cell is (1080 - 76.8) / 3, truncated to
        // 334 px, and the frame is 1002 px.
        int w = (int) ((screen_width - DpToPx(20)) / size);

        //set the FRAME's size to 'size' cells
        findViewById(R.id.frame).getLayoutParams().width = w * size;
        findViewById(R.id.frame).getLayoutParams().height = w * size;

        // Index y maps to column y % size and row y / size.
        for (int y = 0; y < cells.size(); y++) {
            cells_values[y] = 0;
            cells.get(y).setEnabled(true);
            cells.get(y).setImageResource(0);

            cells.get(y).getLayoutParams().width = w;
            cells.get(y).getLayoutParams().height = w;

            // E.g. with w 334 on 3x3, cell 5 sits at x 668, y 334.
            cells.get(y).setX(y % size * w);
            cells.get(y).setY(y / size * w);

            // Resets scale in case a win animation was cut short.
            cells.get(y).setScaleX(1f);
            cells.get(y).setScaleY(1f);
        }
    }//end()

    /* CELL_CLICK(View) -- void */
	/*
	 *  Invoked when user touches a specific part of the FRAME
	 */
    void CELL_CLICK(View v) {
        // Disabling first makes the touch filter ignore this cell from now on, and choose_cell
        // then reads it as taken.
        v.setEnabled(false);//decision made (so set it's enabled to 'NO')

        sndpool.play(snd_click, 0.4f, 0.4f, 0, 0, 1f);

        // The move made while player1 is false draws the player1 image and stores 1; the other
        // turn stores 2.
        if (!player1) {
            ((ImageView) v).setImageResource(R.drawable.player1);
            // The tag is the Integer set in onCreate; toString and valueOf recover the index.
            cells_values[Integer.valueOf(v.getTag().toString())] = 1;
        } else {
            ((ImageView) v).setImageResource(R.drawable.player2);
            cells_values[Integer.valueOf(v.getTag().toString())] = 2;
        }

        // Flipped before the checks, so SinglePlayer's override sees who moves next.
        player1 = !player1;//change player
        num_pressed++;//calc. number of decisions made

        // A value-1 line counts under "player2" and a value-2 line under "player1", as on the other
        // boards.
        if (check_winner(1)) {
            // commit writes synchronously, so the tally is saved before STOP shows the message.
            SharedPreferences.Editor ed = sp.edit();
            ed.putInt("player2", (sp.getInt("player2", 0) + 1));
            ed.commit();
            STOP(2);
        } else if (check_winner(2)) {
            SharedPreferences.Editor ed = sp.edit();
            ed.putInt("player1", (sp.getInt("player1", 0) + 1));
            ed.commit();
            STOP(1);
        } else if (num_pressed == cells.size()) {//Draw
            STOP(0);
        }
    }// end()

    /* STOP(int) -- void */
	/*
	 *  Stops the game after a winner been set or draw
	 */
    void STOP(int num) {//0: draw, 1:player1 is winner, 2: player 2 is winner
        // Disabling every cell stops further taps and makes choose_cell return -1.
        for (int y = 0; y < cells.size(); y++)
            cells.get(y).setEnabled(false);//disable all cells

        // The same sound plays for a draw.
        sndpool.play(snd_win, 0.5f, 0.5f, 0, 0, 1f);

        // In single play the player's line is value 1 (num 2) and the computer's value 2 (num 1).
        switch (num) {
            // Any other num leaves the previous text in place.
            case 0:
                lblMessage.setText(R.string.win0);
                break;
            case 1:
                lblMessage.setText(single_game ? R.string.win_computer : R.string.win1_multiple);
                break;
            case 2:
                lblMessage.setText(single_game ? R.string.win_you : R.string.win2_multiple);
                break;
        }

        lblMessage.setVisibility(View.VISIBLE);
    }// end

    /* check_winner(int) -- boolean */
	/*
	 *  Returns whether 'player' is the winner or not
	 */
    boolean check_winner(int player) {//'player' for 1 or 2
        // Reads the static 3x3 lines table, so larger boards override this. It stops at the first
        // full line and animates only that one.
        for (int[] line : lines) {
            if (cells_values[line[0]] == player && cells_values[line[1]] == player && cells_values[line[2]] == player) {
                show_animation(line);
                return true;
            }
        }
        return false;//NO WINNER's
    }// end

    //ANIMATION
    void show_animation(int[] array) {
        List<Animator> list = new ArrayList<Animator>();
        for (int i = 0; i < array.length; i++) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(cells.get(array[i]), "scaleX", 0.5f);
            // Repeat count 5 with REVERSE gives six runs of 200 ms, shrink then grow three times,
            // so each cell ends at its starting scale after 1.2 s.
            animator.setRepeatCount(5);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            list.add(animator);

            animator = ObjectAnimator.ofFloat(cells.get(array[i]), "scaleY", 0.5f);
            animator.setRepeatCount(5);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            list.add(animator);
        }

        // Kept in anim so onDestroy can cancel it; each new win replaces the reference.
        anim = new AnimatorSet();
        anim.playTogether(list);
        // Applies to each child animator, so every run lasts 200 ms.
        anim.setDuration(200);
        anim.start();
    }

    // convert dp to pixels size.
    float DpToPx(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Scales by the long side rather than by density: 500 units span it. E.g. a 1920 px long
        // side gives 20 * 1920 / 500 = 76.8 px.
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        return (dp * longSide / 500f);
    }

    void hide_navigation_bar() {
        // IMMERSIVE_STICKY needs API 19; older versions keep only the fullscreen window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applied on every gain of focus, since the system bars can return after a dialog or
        // ad.
        if (hasFocus)
            hide_navigation_bar();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the ad, if loaded, shows on top of whatever comes
        // next.
        super.onBackPressed();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy; no sound can play after this.
        sndpool.release();
        //stop any animation
        if (anim != null)
            anim.cancel();
        mAdView.destroy();

        super.onDestroy();
    }

}
