/*
 * Runs a two-player game of four-in-a-row on a 4x4 board made of sixteen ImageView cells placed by
 * absolute position inside the frame view. onCreate builds the cells, ads, sounds and buttons,
 * then calls START, which clears the board state and sizes each cell from the screen width. Each
 * touch goes to CELL_CLICK, which marks the cell, flips player1, and asks check_winner about value
 * 1 and then value 2. A full line is animated by show_animation, and STOP disables the board and
 * shows the result. cells_values, cells, player1 and num_pressed are shared by these methods, and
 * START is where they are reset.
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

public class FourbyFour extends Activity {
    /**
     * Preferences file named "level"; onCreate reads its "level" key into whatlevel, with 4 as the
     * default when nothing is stored.
     */
    SharedPreferences level;
    int whatlevel = 0;
    //view animation var
    AnimatorSet anim;

    /**
     * Default preferences holding cumulative win counts under the keys "player1" and "player2".
     */
    SharedPreferences sp;
    /**
     * Filled once in onCreate; START takes the cell size from its widthPixels on every new game.
     */
    DisplayMetrics displayMetrics;

    int screen_width, screen_height;

    //0 =empty, 1 =x, 2=o
    int[] cells_values = new int[24];
    //0-1-2-3
    //4-5-6-7
    //8-9-10-11
    //12-13-14-15

    List<ImageView> cells = new ArrayList<ImageView>();

    /**
     * num_pressed counts moves since the last START and signals a draw when it reaches 16;
     * num_games counts finished games and wraps back to 0 after the fifth.
     */
    int num_pressed, num_games;
    /**
     * When player1 is true, the next touch places the player2 drawable and value 2; START sets it
     * true, so that mark opens each game.
     */
    boolean player1, single_game, comp_first;

    AlertDialog alert;
    Button btnPlayAgain, btnExit;
    Button btn_sound;

    TextView lblMessage;

    Handler h = new Handler();
    /**
     * Released in onDestroy together with the sound pool.
     */
    MediaPlayer mp = new MediaPlayer();
    //soundpool vars
    SoundPool sndpool;
    /**
     * Sample ids returned by SoundPool.load and passed to play on each move and each game end.
     */
    int snd_click, snd_win;

    //INTERSTITIAL AD
    private InterstitialAd mInterstitialAd;
    //BANNER AD
    private AdView mAdView;
    //to know if program is not on background
    boolean isForeground = true;
    //INITS
    public FourbyFour() {
        num_games = 0;

        single_game = false;
        comp_first = false;
    }
    //INTS ARRAYLIST
    ArrayList<Integer> Xboxs = new ArrayList<Integer>();
    /**
     * This list and Xboxs collect 1-based cell numbers of placed marks (tag 5 is stored as 6);
     * both are cleared when a game ends by a win or a draw.
     */
    ArrayList<Integer> Oboxs = new ArrayList<Integer>();

    /**
     * Counts Play Again presses and is reset to 0 each time it reaches 3.
     */
    int adsCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.four_by_four);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //INTER-AD
        mInterstitialAd = new InterstitialAd(this);
        // The first interstitial is loaded here so it may be ready by the time Exit, Back or a
        // third replay asks for it.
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
                //show an interstitial every third replay
                adsCount++;
                // Integer division makes this true only when adsCount is 3: presses 1 and 2 give
                // 0, the third gives 1 and resets the counter, so an ad is tried every third
                // replay.
                if (adsCount / 3 == 1) {
                    adsCount = 0;
                    // If no ad has loaded yet, the counter is still reset and three more presses
                    // are needed.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        // After showing, a fresh InterstitialAd is built and loaded so a later
                        // replay has a new ad ready.
                        mInterstitialAd = new InterstitialAd(FourbyFour.this);
                        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
                        AdRequest adRequest = new AdRequest.Builder().build();
                        mInterstitialAd.loadAd(adRequest);
                    }
                }
                lblMessage.setVisibility(View.GONE);
                // Clearing single_game makes START take its reset branch.
                single_game = false;
                START();
            }
        });
        btnExit = findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                // finish runs right after the show call, whether or not an ad was displayed.
                finish();
            }
        });

        // Reads metrics of the default display through the application's WindowManager; START
        // reuses them for every game.
        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        //get the SharePreference
        level = getSharedPreferences("level", MODE_PRIVATE);
        whatlevel = level.getInt("level", 4);

        // Allows at most two sounds playing at once, on the music stream.
        sndpool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);

        // An IOException from either asset is swallowed so setup goes on; any id not yet assigned
        // keeps its default 0.
        try {
            snd_click = sndpool.load(getAssets().openFd("snd_click.mp3"), 1);
            snd_win = sndpool.load(getAssets().openFd("snd_win.mp3"), 1);
        } catch (IOException ex) {
        }

        ImageView temp;
        for (int i = 0; i <= 15; i++) {
            temp = new ImageView(this);
            temp.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The tag is the cell index 0-15, read back by CELL_CLICK to address cells_values.
            temp.setTag(i);
            temp.setClickable(true);
            ((ViewGroup) findViewById(R.id.frame)).addView(temp);
            cells.add(temp);

            cells.get(i).setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Acts only on ACTION_DOWN, so one tap marks a cell once rather than again on
                    // move or up events.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Cells already marked, and every cell after STOP, are disabled and so
                        // ignored here.
                        if (v.isEnabled()) {
                            // With single_game false, as onCreate and Play Again set it, this
                            // passes for every touch; the player1 part only matters when
                            // single_game is true.
                            if ((single_game && !player1) || !single_game) {
                                CELL_CLICK(v);
                            }
                        }
                    }
                    // Returning false leaves the event unconsumed, so the view's normal touch
                    // handling still runs.
                    return false;
                }
            });
        }

        Typeface font = Typeface.createFromAsset(getAssets(), "QuicksandBold.otf");
        lblMessage.setTypeface(font);
        // START only rebuilds the board when single_game is false.
        single_game = false;
        START();
    }//end()

    /* START() -- void */
	/*
	 *  Show the cells and change variables data to start new games
	 */
    void START() {

        // The whole reset lives in this branch; with single_game true, START changes nothing.
        if (!single_game) {//player2 mode

            player1 = true;//'player1'(USER) ==true

            num_pressed = 0;
            lblMessage.setVisibility(View.GONE);
            //initialize 'screen_width' & 'screen_height'
            screen_width = displayMetrics.widthPixels;//get the screen width size & height
            screen_height = displayMetrics.heightPixels;
            // Cell side = (screen width − DpToPx(20)) / 4, truncated to int. On a 1080x1920 screen
            // DpToPx(20) = 20 × 1920 / 500 = 76.8, so w = (1080 − 76.8) / 4 = 250.8 → 250 and the
            // frame becomes 1000 px square.
            int w = (int) ((screen_width - DpToPx(20)) / 4);



            //set the FRAME's size to four cells
            findViewById(R.id.frame).getLayoutParams().width = w * 4;
            findViewById(R.id.frame).getLayoutParams().height = w * 4;

            int xx = 0, yy = 0;
            // Only the first 16 entries of cells_values are cleared, one per cell, which are the
            // indices check_winner reads.
            for (int y = 0; y < cells.size(); y++) {
                cells_values[y] = 0;//replace the cells' values too
                cells.get(y).setEnabled(true);//set it's enabling status to 'YES'
                // Resource id 0 removes the previous game's mark.
                cells.get(y).setImageResource(0);//replace the cells images

                //set cells's width & height to 'w'
                cells.get(y).getLayoutParams().width = w;
                cells.get(y).getLayoutParams().height = w;

                //set cells's position
                cells.get(y).setX(xx * w);
                cells.get(y).setY(yy * w);

                // Restores full scale in case a replay starts while the win animation still has a
                // cell shrunk.
                cells.get(y).setScaleX(1f);
                cells.get(y).setScaleY(1f);

                xx++;
                if (xx == 4) {
                    xx = 0;
                    yy++;
                }

            }// end for

        }
    }//end()

    /* CELL_CLICK(View) -- void */
	/*
	 *  Invoked when user touches a specific part of the FRAME
	 */
    void CELL_CLICK(View v) {
        // Disabling the cell first stops a second touch on it from marking it twice.
        v.setEnabled(false);//decision made (so set it's enabled to 'NO')

        sndpool.play(snd_click, 0.4f, 0.4f, 0, 0, 1f);

        // player1 false places value 1 with the player1 image; player1 true places value 2 with
        // the player2 image.
        if (!player1) {//if its turn of player's 2
            ((ImageView) v).setImageResource(R.drawable.player1);//draw 'x' in the box
            cells_values[Integer.valueOf(v.getTag().toString())] = 1;//change it's value
            //add pressed cell tag plus one to 'Xboxs'
            Xboxs.add(Integer.valueOf(v.getTag().toString()) + 1);
        } else {//human player make decision
            ((ImageView) v).setImageResource(R.drawable.player2);//draw 'o' in the box
            cells_values[Integer.valueOf(v.getTag().toString())] = 2;//change it's value
            //add pressed cell tag plus one to 'Oboxs'
            Oboxs.add(Integer.valueOf(v.getTag().toString()) + 1);
        }

        // The turn flips before the win check, so after a game ends player1 already names the side
        // that would have moved next.
        player1 = !player1;//change player
        num_pressed++;//calc. number of decisions made

        //check if player 1 is winner
        if (check_winner(1)) {
            //store wins number's
            SharedPreferences.Editor ed = sp.edit();
            // A full line of value 1 adds one to the "player2" count and ends with STOP(2); commit
            // writes synchronously before the board stops.
            ed.putInt("player2", (sp.getInt("player2", 0) + 1));
            ed.commit();

            Xboxs.clear();//clear 'Xboxs'
            Oboxs.clear();//clear 'Oboxs'
            STOP(2);
        }
        //check if player 2 is winner
        else if (check_winner(2)) {
            //store wins number's
            SharedPreferences.Editor ed = sp.edit();
            // A full line of value 2 adds one to the "player1" count and ends with STOP(1).
            ed.putInt("player1", (sp.getInt("player1", 0) + 1));
            ed.commit();

            Xboxs.clear();//clear 'Xboxs'
            Oboxs.clear();//clear 'Oboxs'
            STOP(1);
        } else if (num_pressed == cells.size()) {//Draw -> [num_pressed, may be MAX]
            Xboxs.clear();//clear 'Xboxs'
            Oboxs.clear();//clear 'Oboxs'
            STOP(0);
        }
    }// end()

    /* STOP(int) -- void */
	/*
	 *  Stops the game after a winner been set or draw
	 */
    void STOP(int num) {//0: draw, 1:player1 is winner, 2: player 2 is winner

        num_games++;//number of games made
        // Disabling every cell freezes the board until START enables them again.
        for (int y = 0; y < cells.size(); y++)
            cells.get(y).setEnabled(false);//disable all cells

        sndpool.play(snd_win, 0.5f, 0.5f, 0, 0, 1f);

        // Case 0 sets the draw text; cases 1 and 2 set their text only when single_game is false,
        // otherwise the label keeps whatever text it had.
        switch (num) {
            case 0:
                lblMessage.setText(R.string.win0);
                break;
            case 1:
                if (!single_game)
                    lblMessage.setText(R.string.win1_multiple);
                break;
            case 2:
                if (!single_game)
                    lblMessage.setText(R.string.win2_multiple);
                break;
        }

        lblMessage.setVisibility(View.VISIBLE);

        // Wraps num_games back to 0 after the fifth finished game.
        if (num_games == 5) {
            num_games = 0;
        }

    }// end

    /* check_winner(int) -- boolean */
	/*
	 *  Returns whether 'player' is the winner or not
	 */
    boolean check_winner(int player) {//'player' for 1 or 2
        //check row 0-1-2-3
        if (cells_values[0] == player && cells_values[1] == player && cells_values[2] == player && cells_values[3] == player) {
            // Ten lines are tested in order: four rows, four columns, then both diagonals; the
            // first full line is animated and the rest are skipped. E.g. value 2 at 3, 6, 9 and 12
            // with no full row or column reaches the last test and animates that diagonal.
            show_animation(new int[]{0, 1, 2, 3});
            return true;
        }
        //check row 4-5-6-7
        else if (cells_values[4] == player && cells_values[5] == player && cells_values[6] == player && cells_values[7] == player) {
            show_animation(new int[]{4, 5, 6, 7});
            return true;
        }
        //check row 8-9-10-11
        else if (cells_values[8] == player && cells_values[9] == player && cells_values[10] == player && cells_values[11] == player) {
            show_animation(new int[]{8, 9, 10, 11});
            return true;
        }
        //check row 12-13-14-15
        else if (cells_values[12] == player && cells_values[13] == player && cells_values[14] == player && cells_values[15] == player) {
            show_animation(new int[]{12, 13, 14, 15});
            return true;
        }

        //check column 0-4-8-12
        else if (cells_values[0] == player && cells_values[4] == player && cells_values[8] == player && cells_values[12] == player) {
            show_animation(new int[]{0, 4, 8, 12});
            return true;
        }
        //check column 1-5-9-13
        else if (cells_values[1] == player && cells_values[5] == player && cells_values[9] == player && cells_values[13] == player) {
            show_animation(new int[]{1, 5, 9, 13});
            return true;
        }
        //check column 2-6-10-14
        else if (cells_values[2] == player && cells_values[6] == player && cells_values[10] == player && cells_values[14] == player) {
            show_animation(new int[]{2, 6, 10, 14});
            return true;
        }
        //check column 3-7-11-15
        else if (cells_values[3] == player && cells_values[7] == player && cells_values[11] == player && cells_values[15] == player) {
            show_animation(new int[]{3, 7, 11, 15});
            return true;
        }

        //check diagonal 0-5-10-15
        else if (cells_values[0] == player && cells_values[5] == player && cells_values[10] == player && cells_values[15] == player) {
            show_animation(new int[]{0, 5, 10, 15});
            return true;
        }
        //check diagonal 3-6-9-12
        else if (cells_values[3] == player && cells_values[6] == player && cells_values[9] == player && cells_values[12] == player) {
            show_animation(new int[]{3, 6, 9, 12});
            return true;
        } else
            return false;//NO WINNER's

    }// end

    //ANIMATION
    void show_animation(int[] array) {
        // Each cell in the line gets two animators, for scaleX and scaleY, all played together.
        List<Animator> list = new ArrayList<Animator>();
        for (int i = 0; i < array.length; i++) {
            // Given one value, ObjectAnimator starts from the current scale and goes to 0.5; five
            // repeats in REVERSE mode make six 200 ms runs, about 1.2 s, ending back at the
            // starting scale.
            ObjectAnimator animator = ObjectAnimator.ofFloat(cells.get(array[i]), "scaleX", 0.5f);
            animator.setRepeatCount(5);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            list.add(animator);

            animator = ObjectAnimator.ofFloat(cells.get(array[i]), "scaleY", 0.5f);
            animator.setRepeatCount(5);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            list.add(animator);
        }

        // The set is kept in anim so onDestroy can cancel it; each new win replaces the reference.
        anim = new AnimatorSet();
        anim.playTogether(list);
        // AnimatorSet.setDuration applies the 200 ms to every child animator.
        anim.setDuration(200);
        anim.start();
    }

    // convert dp to pixels size.
    float DpToPx(float dp) {
        // Ignores density: one unit is 1/500 of the longer screen side, whatever the orientation.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        return (dp * longSide / 500f);
    }

    void hide_navigation_bar() {
        // The immersive sticky flags need KITKAT; on older versions the bars stay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are reapplied each time the window regains focus, such as after a dialog
        // closes.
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
        // The default back handling finishes the activity; the interstitial is then shown if one
        // has loaded.
        super.onBackPressed();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the sound pool and media player, stops a running win animation, and destroys the
        // banner before the activity goes.
        sndpool.release();
        mp.release();
        //stop any animation
        if (anim != null)
            anim.cancel();
        mAdView.destroy();

        super.onDestroy();
    }

}
