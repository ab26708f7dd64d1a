/*
 * Checks HomePage through Robolectric: start builds and resumes a fresh start screen, and each
 * test clicks a button and reads the dialog it shows, the preference it saves or the intent it
 * starts. The level and board-size dialogs are the ones the games depend on: the level saved here
 * is what TwoPlayer reads into whatlevel, and the size buttons decide which game class opens.
 */
package com.obvotec.tictactoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start screen and its dialogs and links. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    static HomePage start() {
        return Robolectric.buildActivity(HomePage.class).setup().get();
    }

    @Test
    public void launcherOpensFullScreenWithSevenButtonsAndTheFont() {
        Context context = RuntimeEnvironment.getApplication();
        // Limiting the launcher query to this package makes the resolved activity come from this
        // app's manifest.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        assertEquals(HomePage.class.getName(),
                context.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);

        HomePage home = start();
        // Tests the window flag bit itself, not how the views look.
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        int[] ids = {R.id.btn_start1, R.id.btn_start2, R.id.btn_Level, R.id.btn_exit,
                R.id.btn_ShareApp, R.id.btn_Rate, R.id.btn_moreGames};
        // The first button's typeface is the reference; assertSame compares objects, so the first
        // four buttons must share that very instance and the last three must not.
        Typeface quicksand = ((Button) home.findViewById(ids[0])).getTypeface();
        for (int i = 0; i < ids.length; i++) {
            Button button = home.findViewById(ids[i]);
            assertTrue(button.isShown());
            assertFalse(button.getText().toString().isEmpty());
            // Indexes 0 to 3 are btn_start1, btn_start2, btn_Level and btn_exit.
            if (i < 4)
                assertSame(quicksand, button.getTypeface());
            else
                assertNotSame(quicksand, button.getTypeface());
        }
    }

    @Test
    public void levelButtonsSaveOneToFourAndClose() {
        HomePage home = start();
        int[] ids = {R.id.easy, R.id.normal, R.id.hard, R.id.veryhard};
        for (int i = 0; i < ids.length; i++) {
            // The dialog is reopened every round, because a click on a level closes it.
            home.findViewById(R.id.btn_Level).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(ids[i]).performClick();
            assertFalse(dialog.isShowing());
            // Values 1 to 4 under "level", in the file TwoPlayer reads in onCreate.
            assertEquals(i + 1, home.getSharedPreferences("level", Context.MODE_PRIVATE).getInt("level", 0));
        }
    }

    @Test
    public void boardSizesOpenTheirGames() {
        HomePage home = start();
        int[] ids = {R.id.btn3x3, R.id.btn4x4, R.id.btn5x5, R.id.btn6x6};
        // 3x3 opens TwoPlayer itself; the other sizes open its subclasses.
        Class<?>[] games = {TwoPlayer.class, FourbyFour.class, FivebyFive.class, Sixbysix.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(R.id.btn_start2).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(ids[i]).performClick();
            assertFalse(dialog.isShowing());
            // Each started intent is taken off the queue, so the next round reads its own.
            assertEquals(games[i].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    static Intent clicked(int id) {
        // A new HomePage on every call makes the next started intent this click's.
        HomePage home = start();
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void shareSendsTheTextWithTheAppLink() {
        Intent intent = clicked(R.id.btn_ShareApp);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        String link = RuntimeEnvironment.getApplication().getString(R.string.applink);
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        // The share text must end with the store link, and the link with the app's package name.
        assertTrue(link.endsWith("com.obvotec.tictactoe"));
    }

    @Test
    public void rateViewsTheAppLink() {
        Intent intent = clicked(R.id.btn_Rate);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.applink),
                intent.getDataString());
    }

    @Test
    public void moreGamesViewsTheAllAppsLink() {
        Intent intent = clicked(R.id.btn_moreGames);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.all_apps),
                intent.getDataString());
    }

    @Test
    public void exitAndBackFinish() {
        HomePage home = start();
        home.findViewById(R.id.btn_exit).performClick();
        assertTrue(home.isFinishing());

        home = start();
        // Down and up together make one back press.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}
