/*
 * Main menu: its buttons start SinglePlayer, open a board-size dialog for two-player games, set a
 * difficulty level, open the rate and more-apps links, share the app, or exit. onCreate builds
 * both dialogs once from inflated layouts and keeps them in fields, so the buttons only show them.
 * The level dialog writes 1 to 4 under key "level" in the "level" preferences file, the same entry
 * FourbyFour reads with default 4. It also gets the Firebase Analytics instance, starts Mobile
 * Ads, loads an interstitial and prepares a sound pool.
 */
package com.obvotec.tictactoe;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;

public class HomePage extends Activity {
    //view animation var
    AnimatorSet anim;
    /**
     * Default preferences; ed holds an editor taken from it in onCreate.
     */
    SharedPreferences sp;
    //soundpool vars
    SoundPool sndpool;
    int snd_click, snd_win;
    Button btn_start1, btn_start2, btn_Exit, btn_Level, btnShareApp, btnRate, btnMoreGames;
    AlertDialog alert;
    //to know if program is not on background
    boolean isForeground = true;
    Handler h = new Handler();
    MediaPlayer mp = new MediaPlayer();
    //SELECT LEVEL
    AlertDialog settingsDialog;
    /**
     * Buttons of the level dialog, storing levels 1 (easy) to 4 (very hard).
     */
    Button btnEasy, btnNormal, btnHard, btnVeryHard;
    SharedPreferences.Editor ed;

    /**
     * whatlevel mirrors the stored level: read in onCreate with default 4, then updated by each
     * level button.
     */
    SharedPreferences level;
    int whatlevel = 0;

    LayoutInflater inf,inf2;
    AlertDialog twoPlayerModeDialog;
    /**
     * Buttons of the two-player dialog, each opening the activity for one board size.
     */
    Button btn3x3, btn4x4, btn5x5, btn6x6;

    //firebase analytics
    private FirebaseAnalytics mFirebaseAnalytics;

    //INTERSTITIAL AD
    private InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.homepage);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        Typeface font = Typeface.createFromAsset(getAssets(), "QuicksandBold.otf");

        btn_start1 = findViewById(R.id.btn_start1);
        btn_start2 = findViewById(R.id.btn_start2);
        btn_Exit = findViewById(R.id.btn_exit);
        btn_Level = findViewById(R.id.btn_Level);
        btnShareApp = findViewById(R.id.btn_ShareApp);
        btnRate = findViewById(R.id.btn_Rate);
        btnMoreGames = findViewById(R.id.btn_moreGames);
        btn_start1.setTypeface(font);
        btn_start2.setTypeface(font);
        btn_Exit.setTypeface(font);
        btn_Level.setTypeface(font);

        // settingsDialog is created further down in onCreate; a click can only arrive after
        // onCreate returns, so the field is set by then.
        btn_Level.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsDialog.show();
            }
        });
        //admob initialization then loadad
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        //INTERSTITIAL AD
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest2);

        sp = PreferenceManager.getDefaultSharedPreferences(this);


        //get the SharePreference
        level = getSharedPreferences("level", MODE_PRIVATE);
        // Default 4 matches the very hard button, so with nothing stored the menu and FourbyFour
        // agree on level 4.
        whatlevel = level.getInt("level", 4);
        inf2 =
                (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent so the dialog supplies the container; the zero spacing in
        // setView removes the dialog's padding around the layout.
        View dialogLayout2 = inf2.inflate(R.layout.select_level, null, false);
        settingsDialog = new AlertDialog.Builder(this).create();
        settingsDialog.setView(dialogLayout2, 0, 0, 0, 0);

        btnEasy = dialogLayout2.findViewById(R.id.easy);
        btnNormal = dialogLayout2.findViewById(R.id.normal);
        btnHard = dialogLayout2.findViewById(R.id.hard);
        btnVeryHard = dialogLayout2.findViewById(R.id.veryhard);
        btnEasy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each level button stores its number with commit, which writes synchronously so
                // an activity started next reads the new value, then closes the dialog.
                whatlevel = 1;
                SharedPreferences.Editor ed2 = level.edit();
                ed2.putInt("level", whatlevel);
                ed2.commit();
                settingsDialog.dismiss();
            }
        });
        btnNormal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                whatlevel = 2;
                SharedPreferences.Editor ed2 = level.edit();
                ed2.putInt("level", whatlevel);
                ed2.commit();
                settingsDialog.dismiss();
            }
        });
        btnHard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                whatlevel = 3;
                SharedPreferences.Editor ed2 = level.edit();
                ed2.putInt("level", whatlevel);
                ed2.commit();
                settingsDialog.dismiss();
            }
        });
        btnVeryHard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                whatlevel = 4;
                SharedPreferences.Editor ed2 = level.edit();
                ed2.putInt("level", whatlevel);
                ed2.commit();
                settingsDialog.dismiss();
            }
        });
        // Opens the applink string with ACTION_VIEW; the system picks a handler, and startActivity
        // throws ActivityNotFoundException if none exists.
        btnRate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // open the app link
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.applink))));
            }
        });

        btnShareApp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain-text ACTION_SEND carrying a promo line plus the applink string; with no
                // chooser wrapped around it, the system resolves the target app.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent
                        .putExtra(
                                Intent.EXTRA_TEXT,
                                "Download best school time favorite game in your smart phone now! \n \n"
                                        + getString(R.string.applink));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
        //MORE GAMES
        btnMoreGames.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.all_apps))));
            }
        });
        //TWO PLAYER MODE DIALOG
        inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated the same way as the level dialog, with a null parent and zero spacing.
        View dialogLayout= inf2.inflate(R.layout.twoplayer_select_mode, null, false);
        twoPlayerModeDialog = new AlertDialog.Builder(this).create();
        twoPlayerModeDialog.setView(dialogLayout, 0, 0, 0, 0);

        btn3x3 = dialogLayout.findViewById(R.id.btn3x3);
        btn4x4 = dialogLayout.findViewById(R.id.btn4x4);
        btn5x5 = dialogLayout.findViewById(R.id.btn5x5);
        btn6x6 = dialogLayout.findViewById(R.id.btn6x6);

        // Each size button closes the dialog before starting its activity: 3x3 opens TwoPlayer,
        // 4x4 FourbyFour, 5x5 FivebyFive, 6x6 Sixbysix. HomePage does not finish, so it stays
        // under them.
        btn3x3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                twoPlayerModeDialog.dismiss();
                startActivity(new Intent(HomePage.this, TwoPlayer.class));
            }
        });
        btn4x4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                twoPlayerModeDialog.dismiss();
                startActivity(new Intent(HomePage.this, FourbyFour.class));
            }
        });
        btn5x5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                twoPlayerModeDialog.dismiss();
                startActivity(new Intent(HomePage.this, FivebyFive.class));
            }
        });
        btn6x6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                twoPlayerModeDialog.dismiss();
                startActivity(new Intent(HomePage.this, Sixbysix.class));
            }
        });


        sndpool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);

        try {
            snd_click = sndpool.load(getAssets().openFd("snd_click.mp3"), 1);
            snd_win = sndpool.load(getAssets().openFd("snd_win.mp3"), 1);
        } catch (IOException ex) {
        }

        // One editor is taken here and kept in ed.
        ed = sp.edit();

        btn_start1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Single player starts directly, with no size or level dialog.
                startActivity(new Intent(HomePage.this, SinglePlayer.class));
            }
        });

        btn_start2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                twoPlayerModeDialog.show();
            }
        });
        btn_Exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }//end()




    void hide_navigation_bar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            hide_navigation_bar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set true on every resume.
        isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back finishes HomePage directly instead of running the default back handling.
        finish();
    }


    @Override
    protected void onDestroy() {
        // Frees the sound pool and media player, and cancels anim if one was started, before the
        // superclass teardown.
        sndpool.release();
        mp.release();
        //stop any animation
        if (anim != null)
            anim.cancel();

        super.onDestroy();
    }


}
