/*
 * Robolectric tests that drive the trainer's screens by clicking views and running the main
 * looper. Before each test the words database is pointed at a new temporary folder and reopened,
 * so stars and scores from one test never reach the next. Every media player is recorded in
 * played, in the order it is made, so tests can check which sound resource played and what state
 * it ended in. Screens are opened through follow: it clicks a button, checks which activity the
 * click asked for, and builds that activity from the same intent. Timed work such as button
 * tinting and moving to the next question only runs when idle advances the clock.
 */
package com.telvonex.chinesetrainer.hsk1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    MyApp app;
    final List<ShadowMediaPlayer> played = new ArrayList<>();

    /** Every test starts from the bundled database, as on a first run. */
    @Before
    public void firstRun() {
        // This static path is set before the database is built and opened, so its files go under
        // the per-test folder.
        WordsDatabase.dbPath = folder.getRoot() + "/";
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.database = new WordsDatabase(app);
        app.database.openDatabase();
        // Every media source reports a duration of 200 ms, so idling one second is enough for a
        // sound to finish.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // idle(0) runs the tasks that are already due without moving the clock, so work posted
        // during setup is done before any assertion.
        idle(0);
        return activity;
    }

    private static void idle(int seconds) {
        // The main looper is paused under Robolectric. Advancing its clock runs every delayed task
        // that falls due within the given seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Clicks a tab or study button and opens the screen that it started. */
    private static <T extends Activity> T follow(Activity from, int button, Class<T> screen) {
        from.findViewById(button).performClick();
        // Reading the started intent removes it from the queue, and checking its class first makes
        // a wrong target fail here instead of at the cast.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return open(screen, started);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int drawableOf(View view) {
        // The id of the resource the background was created from, so it can be compared with
        // R.drawable values.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void firstStartShowsEveryWordFormatted() {
        HskList list = open(HskList.class, null);
        ListView words = list.findViewById(R.id.list);
        // On a first run all 150 words are listed, and child 3 is the fourth word.
        assertEquals(150, words.getAdapter().getCount());
        View row = words.getChildAt(3);
        assertEquals("杯子", text(row.findViewById(R.id.word)));
        assertEquals("bēi zi", text(row.findViewById(R.id.pinyin)));
        assertEquals("cup • glass", text(row.findViewById(R.id.definition)));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.checked).getVisibility());
        assertEquals("Starred (0)", text(list.findViewById(R.id.title_mywords)));
        // Progress is written as right/total : percent.
        assertEquals("0/150 : 0%", text(list.findViewById(R.id.progress)));
    }

    @Test
    public void starringAWordFillsTheStarredList() {
        HskList list = open(HskList.class, null);
        ((ListView) list.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.cbox).performClick();
        assertEquals("Starred (1)", text(list.findViewById(R.id.title_mywords)));
        // Starring plays a sound, and the tick is the first player created in this test.
        assertEquals("tick", app.getResources().getResourceEntryName(played.get(0).getSourceResId()));

        StarredList starred = follow(list, R.id.title_mywords, StarredList.class);
        ListView rows = starred.findViewById(R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getChildAt(0);
        assertEquals("爱", text(row.findViewById(R.id.word)));
        CheckBox star = row.findViewById(R.id.cbox);
        assertTrue(star.isChecked());

        // Unstarring on the starred screen removes the row at once and raises the static
        // HskList.refreshNeeded flag.
        star.performClick();
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals("Starred (0)", text(starred.findViewById(R.id.title_mywords)));
        assertTrue(HskList.refreshNeeded);
        idle(1);
        // One second is longer than the 200 ms sound, so by then the tick player has ended.
        assertEquals(ShadowMediaPlayer.State.END, played.get(0).getState());
    }

    @Test
    public void playButtonPlaysTheWordAndIsTintedUntilDone() {
        HskList list = open(HskList.class, null);
        ImageButton play = ((ListView) list.findViewById(R.id.list)).getChildAt(1).findViewById(R.id.playbtn);
        play.performClick();
        // The second row's play button plays resource s2, and the button keeps this filter until
        // playback is done.
        assertEquals("s2", app.getResources().getResourceEntryName(played.get(0).getSourceResId()));
        assertEquals(new PorterDuffColorFilter(0x7700FF00, PorterDuff.Mode.SRC_ATOP), play.getColorFilter());
        idle(1);
        assertEquals(new PorterDuffColorFilter(0xCC222222, PorterDuff.Mode.SRC_ATOP), play.getColorFilter());
    }

    @Test
    public void emptyStarredListStartsNoQuiz() {
        StarredList starred = open(StarredList.class, null);
        starred.findViewById(R.id.study).performClick();
        assertEquals("No words in list.", ShadowToast.getTextOfLatestToast());
        // With no starred words, the toast is the only result and no activity is started.
        assertNull(shadowOf(starred).getNextStartedActivity());
    }

    @Test
    public void tabButtonsOpenTheirScreens() {
        HskList list = open(HskList.class, null);
        // The tab of the current screen has the bg background and the other tabs have
        // custom_button. This is checked on each screen that follow opens.
        assertEquals(R.drawable.bg, drawableOf(list.findViewById(R.id.title_hsk)));
        StarredList starred = follow(list, R.id.title_mywords, StarredList.class);
        assertEquals(R.drawable.bg, drawableOf(starred.findViewById(R.id.title_mywords)));
        assertEquals(R.drawable.custom_button, drawableOf(starred.findViewById(R.id.title_hsk)));
        Settings settings = follow(starred, R.id.title_settings, Settings.class);
        assertEquals(R.drawable.bg, drawableOf(settings.findViewById(R.id.title_settings)));
        follow(settings, R.id.title_hsk, HskList.class);
    }

    @Test
    public void newsPageShowsInADialogAndLinksOpenTheBrowser() {
        HskList list = open(HskList.class, null);
        assertTrue(shadowOf(list.newsWebView).getLastLoadedUrl().startsWith("http://news.example/news.html?"));
        NewsWebClient client = (NewsWebClient) shadowOf(list.newsWebView).getWebViewClient();
        // Robolectric's WebView loads nothing, so the test calls onPageFinished itself to make the
        // news dialog appear.
        client.onPageFinished(list.newsWebView, "http://news.example/news.html");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("News", shadowOf(dialog).getTitle().toString());
        Button close = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Close", close.getText().toString());

        // Returning true keeps the link out of the WebView and sends it out as an ACTION_VIEW
        // intent from the list screen.
        assertTrue(client.shouldOverrideUrlLoading(list.newsWebView, "http://news.example/item"));
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://news.example/item", view.getDataString());
        close.performClick();
        idle(0);
        assertFalse(dialog.isShowing());

        // When the activity is already destroyed, a finished page shows no dialog, so the latest
        // dialog is still the one from before.
        HskList gone = Robolectric.buildActivity(HskList.class).setup().destroy().get();
        ((NewsWebClient) shadowOf(gone.newsWebView).getWebViewClient()).onPageFinished(gone.newsWebView, "http://news.example/news.html");
        assertSame(dialog, ShadowAlertDialog.getLatestDialog());
    }

    private static final int[] ANSWERS = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4};

    /**
     * Compares each button's text with the formatted definition of 爱. With right false it returns
     * the first button that does not match, and it throws if every button falls on the same side.
     */
    private static Button answer(Study study, boolean right) {
        String english = MyApp.formatWord("to love; affection");
        for (int id : ANSWERS) {
            Button button = study.findViewById(id);
            if (english.equals(text(button)) == right) {
                return button;
            }
        }
        throw new AssertionError("no " + (right ? "right" : "wrong") + " answer shown");
    }

    @Test
    public void quizOnStarredWordsScoresRightAndWrongAnswers() {
        HskList list = open(HskList.class, null);
        ((ListView) list.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.cbox).performClick();
        Study study = follow(list, R.id.study, Study.class);
        // A quiz started from the HSK list highlights the HSK tab.
        assertEquals(R.drawable.bg, drawableOf(study.findViewById(R.id.title_hsk)));

        StarredList starred = follow(list, R.id.title_mywords, StarredList.class);
        starred.findViewById(R.id.study).performClick();
        // The starred list's study intent is given to the open Study through onNewIntent, which
        // switches it to starred words and highlights that tab.
        study.onNewIntent(shadowOf(starred).getNextStartedActivity());
        assertEquals(R.drawable.bg, drawableOf(study.findViewById(R.id.title_mywords)));
        assertEquals("爱", text(study.findViewById(R.id.word)));
        assertEquals("ài", text(study.findViewById(R.id.pinyin)));
        // The newest player, s1, is the sound of the word being asked.
        assertEquals("s1", app.getResources().getResourceEntryName(played.get(played.size() - 1).getSourceResId()));

        Button right = answer(study, true);
        right.performClick();
        assertEquals(R.drawable.correct, drawableOf(right));
        assertEquals("1/1 : 100%", text(study.findViewById(R.id.progress2)));
        // progress2 counts this quiz's answers. progress counts known words out of 150, and
        // 1*100/150 = 0.67 is shown as 1%.
        assertEquals("1/150 : 1%", text(study.findViewById(R.id.progress)));
        assertFalse(right.isEnabled());

        idle(1);
        // After one second the next question is shown and the word's checked mark is now visible.
        assertEquals(View.VISIBLE, study.findViewById(R.id.checked).getVisibility());
        Button wrong = answer(study, false);
        assertTrue(wrong.isEnabled());
        wrong.performClick();
        assertEquals(R.drawable.incorrect, drawableOf(wrong));
        // A wrong answer also marks the right button as correct, and the word drops out of the
        // overall count again: 1/150 becomes 0/150.
        assertEquals(R.drawable.correct, drawableOf(answer(study, true)));
        assertEquals("1/2 : 50%", text(study.findViewById(R.id.progress2)));
        assertEquals("0/150 : 0%", text(study.findViewById(R.id.progress)));

        study.findViewById(R.id.cbox).performClick();
        // Unstarring the word empties the quiz list, so within two seconds Study finishes with the
        // same toast.
        idle(2);
        assertTrue(study.isFinishing());
        assertEquals("No words in list.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quizOffersFourChoicesOnceEveryWordIsScored() {
        for (int id = 1; id <= 150; id++) {
            // Every one of the 150 words is scored before the quiz opens.
            app.database.updateScore(id, true, 0);
        }
        Study study = follow(open(HskList.class, null), R.id.study, Study.class);
        for (int i = 0; i < 10; i++) {
            // Ten new questions in a row must each show four different answer texts.
            study.onNewIntent(new Intent().putExtra("actType", 1));
            Set<String> choices = new HashSet<>();
            for (int id : ANSWERS) {
                choices.add(text(study.findViewById(id)));
            }
            assertEquals(4, choices.size());
        }
    }

    @Test
    public void distractorsNeverRepeatTheWordAsked() {
        // One draw could pass by chance, so the check runs twenty times. The do-while reads the
        // current row first, so the cursor must come back already on its first row.
        for (int i = 0; i < 20; i++) {
            Cursor distractors = app.database.getDistractorWords(1, 0);
            assertEquals(4, distractors.getCount());
            do {
                assertTrue(distractors.getInt(0) != 1);
            } while (distractors.moveToNext());
            distractors.close();
        }
    }

    @Test
    public void showPinyinTurnedOffInSettingsHidesItUntilAnswered() {
        HskList list = open(HskList.class, null);
        Settings settings = follow(list, R.id.title_settings, Settings.class);
        ListView prefs = settings.findViewById(android.R.id.list);
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < prefs.getAdapter().getCount(); i++) {
            keys.add(((Preference) prefs.getAdapter().getItem(i)).getKey());
        }
        // The click at position 2 hits showPinyin, and the click turns it off.
        assertEquals(List.of("soundEffects", "autoPlay", "showPinyin", "incDelay"), keys);
        prefs.performItemClick(prefs.getChildAt(2), 2, prefs.getItemIdAtPosition(2));
        assertFalse(app.showPinyin);

        Study study = follow(list, R.id.study, Study.class);
        View pinyin = study.findViewById(R.id.pinyin);
        assertEquals(View.INVISIBLE, pinyin.getVisibility());
        // Any answer, right or wrong, reveals the hidden pinyin.
        study.findViewById(R.id.answer1).performClick();
        assertEquals(View.VISIBLE, pinyin.getVisibility());
    }
}
