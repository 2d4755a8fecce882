/*
 * Application object shared by every screen: it keeps one open word database, the current
 * preference values, and cached starred and progress counts. Screens register themselves in the
 * public screen fields when created and clear them on destroy. refreshStarredCount and
 * refreshProgress then write the counts into the title button and progress label of every
 * registered screen. Preferences are loaded when HskList calls loadPreferences, which also
 * subscribes to later changes.
 */
package com.telvonex.chinesetrainer.hsk1;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import java.util.Iterator;
import java.util.Vector;

public class MyApp extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	WordsDatabase database;
	public StarredList starredList;
	public HskList hskList;
	public Settings settingsScreen;
	public Study studyScreen;
	SharedPreferences prefs;
	
	/**
	 * -1 marks a count not yet read from the database; the refresh methods query when they see it.
	 */
	public int starredCount = -1;
	public int progressCount = -1; 
	public int totalCount = -1;
	
	public static String formatWord(String word)
	{
		// The greedy match removes everything from "; CL:" to the last "]", so "book; CL:x[y]"
		// becomes "book".
		String output = word.replaceAll("; CL:.+]", "");
		// Remaining semicolons become a bullet, so "to eat; meal" becomes "to eat" followed by a
		// bullet and "meal".
		output = output.replace(";", " \u2022");
		return output;
	}
	
	
	static int hskLevel = 1;
	
	// PREFERENCES
	boolean soundEffects=true;
	boolean autoPlay=true;
	boolean showPinyin=true;
	int incDelay=1;
	
	
	public final void loadPreferences(SharedPreferences prefs)
	{
		this.prefs = prefs;
		this.prefs.registerOnSharedPreferenceChangeListener(this);
		
		soundEffects=this.prefs.getBoolean("soundEffects", true);
		autoPlay=this.prefs.getBoolean("autoPlay", true);
		showPinyin=this.prefs.getBoolean("showPinyin", true);
		
		// Stored as a string preference; parseInt throws NumberFormatException if the value is not
		// a whole number.
		incDelay=Integer.parseInt(this.prefs.getString("incDelay", "1"));
	}
	
	public final void refreshStarredCount(boolean requery)
	{
		// Collects the title button of each registered screen so one count updates all of them.
		Vector<Button> starredTextViews = new Vector<Button>();
	
		// With requery false the cached count is reused, so callers that have just changed a star
		// pass true.
		if (starredCount == -1 || requery) 
		{
			Cursor scursor = database.getStarredWords();
			starredCount = scursor.getCount();
			scursor.close();
		}
		
		Log.i("MyApp", "starredCount:" + starredCount);
		
		if (starredList != null)
			starredTextViews.add( (Button)starredList.findViewById(R.id.title_mywords) );
		
		if (hskList != null)
			starredTextViews.add((Button)hskList.findViewById(R.id.title_mywords));
		
		if (settingsScreen != null)
			starredTextViews.add( (Button)settingsScreen.findViewById(R.id.title_mywords) );
		
		if (studyScreen != null)
			starredTextViews.add( (Button)studyScreen.findViewById(R.id.title_mywords) );
		
		// With 5 starred words every button reads "Starred (5)".
		for (Iterator<Button> i = starredTextViews.iterator(); i.hasNext() ; )
			i.next().setText("Starred (" + starredCount + ")");
	}
	
	
	public final void refreshProgress(boolean requery)
	{
		
		Vector<TextView> progressViews = new Vector<TextView>();

		// Both counts are refreshed together so the fraction below stays consistent.
		if (progressCount == -1 || requery) 
		{			
			// Score progress.
			Cursor scursor = database.getScoredWords();
			progressCount = scursor.getCount();
			scursor.close();
			
			// Total
			Cursor allWordsCursor = database.getAllWords();
			totalCount = allWordsCursor.getCount();
			allWordsCursor.close();
		}
		
		Log.i("MyApp", "progress:" + progressCount);
		
		if (starredList != null)
			progressViews.add( (TextView)starredList.findViewById(R.id.progress) );
		
		if (hskList != null)
			progressViews.add((TextView)hskList.findViewById(R.id.progress));
		
		if (studyScreen != null)
			progressViews.add( (TextView)studyScreen.findViewById(R.id.progress) );
		
		
		Iterator<TextView> i = progressViews.iterator();
		
		int percentage=0;
		// Guards against division by zero for an empty word table; the percentage then stays 0.
		if (totalCount > 0)
		{
			// Example: 37 scored of 150 gives 24.67, which rounds to 25 and is shown as "37/150 :
			// 25%".
			percentage = Math.round( (float)progressCount / totalCount * 100 );
		}
		
		while (i.hasNext())
			i.next().setText(progressCount + "/" + totalCount + " : " + percentage + "%");
		
	}
	
	
	@Override
	public void onCreate() 
	{
		 super.onCreate();
		 // This database is opened once when the application starts and is used by both refresh
		 // methods.
		 database = new WordsDatabase(this);
		 database.openDatabase();
	 }
	 
	
	 @Override
	 public void onSharedPreferenceChanged(SharedPreferences prefs, String key) 
	 {
		 
		 // Rereads all four values whatever key changed, taking them from the preferences stored
		 // by loadPreferences.
		 soundEffects=this.prefs.getBoolean("soundEffects", true);
		 autoPlay=this.prefs.getBoolean("autoPlay", true);
		 showPinyin=this.prefs.getBoolean("showPinyin", true);
		
		 incDelay=Integer.parseInt(this.prefs.getString("incDelay", "1"));
	 }
}
