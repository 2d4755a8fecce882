/*
 * Quiz activity in which each round shows a word, its pinyin converted to tone marks, and four
 * answer buttons. One button holds the word's meaning and the other three are filled from
 * distractor rows. A click scores the answer through the database, updates the session and shared
 * progress, and posts AnimationRunnable. The fade-out it starts ends in onAnimationEnd, which
 * calls nextWord and fades back in. actType from the intent chooses the word set and the
 * highlighted tab, and onNewIntent restarts the session with a new type.
 */
package com.telvonex.chinesetrainer.hsk1;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldatix.toneconvert.PinYinNumberToToneConvertorImpl;

import java.util.HashMap;

public class Study extends MainTitle implements View.OnClickListener, Animation.AnimationListener {
	TextView wordView;
	Button answerButton1;
	Button answerButton2;
	Button answerButton3;
	Button answerButton4;
	
	TextView progressView;
	TextView progressView2;
	TextView myWordsTitle;
	TextView pinyinView;
	TextView checkedMark;
	
	WordsDatabase database;
	Cursor cursor;
	
	Context context;
	MyApp app;
	
	private Handler handler;
	/**
	 * Posted after each answer and removed in onDestroy, so no fade starts after the activity is
	 * gone.
	 */
	private Runnable advanceRunnable = new AnimationRunnable(this);
	
	boolean firstRun=true;
	
	/**
	 * The 1-based index of the button that holds the correct meaning.
	 */
	int answerIndex;
	/**
	 * Maps 1 to 4 onto the answer buttons so loops can address them by index.
	 */
	HashMap<Integer, Button> answerButtons;
	/**
	 * Session counters shown in progressView2; they are reset on create and on a new intent.
	 */
	int answeredCount;
	int correctCount;
	Button selectedButton;
	int wordId;
	/**
	 * The word's score as read before answering; recordAnswer passes this old value to
	 * updateScore.
	 */
	int score;
	int actType;
	
	LinearLayout container;
	
	ImageButton playButton;
	SoundButton soundButton;
	CheckBox starCheckBox;
	StarButton starButton;
	
	public static boolean paused=false;
	
	PinYinNumberToToneConvertorImpl toneConverter;
	
	
	private void recordAnswer(boolean correct)
	{
		// Uses the wordId and score of the word currently shown.
		database.updateScore(wordId, correct, score); 		
	}
	
	private void readActType()
	{
		Bundle bundle = getIntent().getExtras();
		// Without extras actType keeps its previous value, which is 0 on a fresh activity.
		if (bundle != null)
		{
			Log.i("Study", "getParent: " + bundle.getInt("actType"));
			actType = bundle.getInt("actType");
		}
	}
	
	
	private void nextWord()
	{
		Log.i("Study", "nextWord()");
		
		if (app.showPinyin == false)
			pinyinView.setVisibility(View.INVISIBLE);
		else
			pinyinView.setVisibility(View.VISIBLE);
		
		// Math.random() lies in [0,1), so this gives 1 to 4 inclusive.
		answerIndex = (int)(Math.random() * 4) + 1;
		cursor = database.getWordsByMode(actType);
		if (cursor.getCount() == 0)
		{
			// The last starred word was unstarred during a starred session.
			cursor.close();
			Toast.makeText(this, "No words in list.", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		int maxCount = 10;
		// Only the first ten rows of the mode's cursor are candidates; with 3 rows, maxRange is 3
		// and moveTo is 0, 1 or 2.
		int maxRange = Math.min(cursor.getCount(), maxCount);
		Log.i("Study", "maxRange:" + maxRange);
		int moveTo = (int) (Math.random() * maxRange);
		Log.i("Study", "moveTo:" + moveTo);
		
		cursor.moveToPosition(moveTo);
		
		// Columns used here: 0 is the id, 1 the score, 3 the word, 4 the numbered pinyin and 5 the
		// meaning.
		wordId = cursor.getInt(0);
		String answerText = cursor.getString(5);
		score = cursor.getInt(1);
		Log.i("Study", "score:" + score);
		
		
		// Checked mark.
		if (score > 0)
			checkedMark.setVisibility(View.VISIBLE);
		else
			checkedMark.setVisibility(View.INVISIBLE);
			
		
		Log.i("Study", "word:" + cursor.getString(3));
		wordView.setText(cursor.getString(3));
		Log.i("Study", "study 1");
		pinyinView.setText(toneConverter.convert(cursor.getString(4)));
		Log.i("Study", "study 2");
		// A new SoundButton replaces the click listener on the same ImageButton, so the play
		// button always plays the current word.
		soundButton = new SoundButton(playButton, wordId);
		soundButton.wordId = wordId;
			
		// StarButton reads the starred flag from the current row in its constructor, so it must be
		// built before the cursor is closed below.
		starButton = new StarButton(starCheckBox, wordId, database, cursor, app);
		starButton.wordId = wordId;

		Log.i("Study", "study 3");
		
		// performClick runs SoundButton.onClick, which plays the clip as if the button had been
		// tapped.
		if (app.autoPlay) 
			soundButton.button.performClick();
		
		cursor.close();
		
		// The code below is for the Answer Buttons.
		cursor = database.getDistractorWords(wordId, score);
		if (cursor.getCount() < 4)
		{
			// The buttons below need four rows. Once nearly every word is scored, too few words
			// score lower than this one, so words of any score are taken.
			cursor.close();
			cursor = database.getDistractorWords(wordId, Integer.MAX_VALUE);
		}
		
		Log.i("Study", "study 4: " + wordId + " " + score);
		
		// The cursor advances on every pass, including the pass that writes the correct answer, so
		// four rows supply the three distractors.
		for (int i=1; i<=4; ++i) 
		{
			Log.i("Study", "study 5: " + cursor.getCount());
			// Resets the backgrounds and enabled state left by the previous answer.
			answerButtons.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button));
			answerButtons.get(i).setEnabled(true);
			
			Log.i("Study", "cursor: " + cursor.toString());
			
			if (answerIndex == i) {
				selectedButton = answerButtons.get(i);
				selectedButton.setText(MyApp.formatWord(answerText));
			}
			else {
				answerButtons.get(i).setText(MyApp.formatWord(cursor.getString(5)));
			}
			
			
			// When the rows run out, the method returns early and any buttons after i keep their
			// current text.
			if (!cursor.moveToNext())
			{
				cursor.close();
				return;
			}
			
			Log.i("Study", "study 5 end");
		}
		
		cursor.close();
	}
	
	private void updateProgress()
	{
		// Update progress.
		int percentage;
		if (answeredCount > 0)
		{
			// Example: 7 correct of 9 answered is 77.8, which rounds to 78 and is shown as "7/9 :
			// 78%".
			percentage = Math.round((float)correctCount / answeredCount * 100);
		}
		else
			percentage = 0;
		
		progressView2.setText(correctCount + "/" + answeredCount + " : " + percentage + "%");
	}
	
	
	@Override
	public void onClick(View v) 
	{
		super.onClick(v);
		
		if ( (v == answerButton1) || (v == answerButton2) || (v == answerButton3) || (v == answerButton4) ) {
			answeredCount++;
			// When pinyin is hidden by the preference, it is revealed once the user has answered.
			if (app.showPinyin == false)
				pinyinView.setVisibility(View.VISIBLE);
			
			// Disabling all four buttons keeps a second tap from being counted before the next
			// word appears.
			for (int i=1; i<=4; ++i) {
				answerButtons.get(i).setEnabled(false);
			}
			
			// The correct button is always marked, so a wrong pick shows both the right and the
			// wrong choice.
			selectedButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.correct));
			
			if ( ( (v == answerButton1) && (answerIndex == 1) ) || ( (v == answerButton2) && (answerIndex == 2) ) || 
				 ( (v == answerButton3) && (answerIndex == 3) ) || ( (v == answerButton4) && (answerIndex == 4) ) )
			{
				if (app.soundEffects)
				{
					MediaPlayer mp = MediaPlayer.create(v.getContext(), v.getContext().getResources().getIdentifier("raw/right", null, v.getContext().getPackageName()) );
					mp.start();	
					mp.setOnCompletionListener(new RightSoundListener(this));
				}
				// A right answer moves on after 500 ms, while a wrong one waits incDelay seconds
				// (3 gives 3000 ms), leaving time to read the correct answer.
				handler.postDelayed(advanceRunnable, 500);
				recordAnswer(true);
				correctCount++;
			}
			else
			{
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.incorrect));
				if (app.soundEffects)
				{					
					MediaPlayer mp = MediaPlayer.create(v.getContext(), v.getContext().getResources().getIdentifier("raw/wrong", null, v.getContext().getPackageName()) );
					mp.start();	
					mp.setOnCompletionListener(new WrongSoundListener(this));
				}
				handler.postDelayed(advanceRunnable, app.incDelay*1000);
				recordAnswer(false);
			}	
			 
			// Scores have changed, so both lists requery on their next resume and MyApp recounts
			// progress.
			HskList.refreshNeeded = true;
			StarredList.refreshNeeded = true;
			app.refreshProgress(true);
			
			// Updates the session line, which is separate from the app-wide progress label.
			updateProgress();
			
			Log.i("Study", "postDelayed");
		}
	}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.study);
        bindButtons();
        // Converts the numbered pinyin from column 4 into tone-marked pinyin for pinyinView.
        toneConverter = new PinYinNumberToToneConvertorImpl();
        
        app = (MyApp)getApplicationContext();
        
        handler = new Handler();
        context = this;
        database = new WordsDatabase(this);
  		database.openDatabase();
  		container = (LinearLayout)findViewById(R.id.study_container);
  		
  		progressView = (TextView)findViewById(R.id.progress);
  		progressView2 = (TextView)findViewById(R.id.progress2);
  		
  		myWordsTitle = (TextView)findViewById(R.id.title_mywords);
  		
  		answerButtons = new HashMap<>();
  		answerButton1 = (Button)findViewById(R.id.answer1);
  		answerButton1.setOnClickListener(this);
  		answerButtons.put(1, answerButton1);
  		
  		answerButton2 = (Button)findViewById(R.id.answer2);
  		answerButton2.setOnClickListener(this);
  		answerButtons.put(2, answerButton2);
  		  		
  		answerButton3 = (Button)findViewById(R.id.answer3);
  		answerButton3.setOnClickListener(this);
  		answerButtons.put(3, answerButton3);
  		
  		answerButton4 = (Button)findViewById(R.id.answer4);
  		answerButton4.setOnClickListener(this);
  		answerButtons.put(4, answerButton4);
  		
  		
  		wordView = (TextView)findViewById(R.id.word);
  		pinyinView = (TextView)findViewById(R.id.pinyin);
  		
  		playButton = (ImageButton)findViewById(R.id.playbtn);
  		// Placeholder handlers with word id 0 wire the controls before nextWord runs; the null
  		// cursor makes StarButton skip reading a starred flag.
  		soundButton = new SoundButton(playButton, 0); 
  		
  		starCheckBox = (CheckBox)findViewById(R.id.cbox);
  		starButton = new StarButton(starCheckBox, 0, database, null, app);
  		
  		checkedMark = (TextView)findViewById(R.id.checked);
  		
  		// fadeOut reports to this activity, so its end triggers the next word; fadeIn is given no
  		// listener.
  		fadeOut = new AlphaAnimation(1.0f, 0.0f);
  		fadeOut.setDuration(200);
  		fadeOut.setAnimationListener(this);
  		
  		fadeIn = new AlphaAnimation(0.0f, 1.0f);
  		fadeIn.setDuration(200);
  		
  		// actType must be read before highlightTab and nextWord, which both depend on it; 1
  		// highlights the HSK tab and 2 the starred tab.
  		readActType();
  		highlightTab(actType);
  		
  		// updateProgress runs before the counters are reset, but both start at 0, so it shows "0/0
  		// : 0%".
  		updateProgress();
  		nextWord();
  		answeredCount = 0;
  		correctCount = 0;
  		
  		// Registered last, so the refresh calls below include this screen's views.
  		app.studyScreen = this;
  		app.refreshStarredCount(false);
  		app.refreshProgress(false);
	}
	
	
	Animation fadeOut;
	Animation fadeIn;
	@Override
	public void onAnimationEnd(Animation animation) 
	{
		// The check stops any other animation that reports here from advancing the word.
		if (animation == fadeOut)
		{
			nextWord();
			container.startAnimation(fadeIn);
		}
		
	}


	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}


	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
	
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Without setIntent, getIntent would still return the original intent and readActType
		// would read the old type.
		setIntent(intent);   // Associate this new intent.
		
		readActType();
  		// The counters are reset before updateProgress, so the new session starts at "0/0 : 0%".
  		answeredCount = 0;
  		correctCount = 0;
		highlightTab(actType);
		nextWord();
		updateProgress();
	}
	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// nextWord closes every cursor it opens on all paths, so only the pending callback and the
		// database remain to release.
		handler.removeCallbacks(advanceRunnable);
		database.close();
		if (app.studyScreen == this)
			app.studyScreen = null;
	}
}
