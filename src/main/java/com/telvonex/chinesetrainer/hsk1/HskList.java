/*
 * Activity for the full HSK word list. It loads every word into a list view and registers itself
 * with the application object, so shared counters can update its title and progress label. Its
 * study button starts a Study session in mode 1. When the device is online it also loads a news
 * page into a web view, and NewsWebClient shows that page in a dialog once loading finishes.
 * StarButton and Study set the static refreshNeeded flag, and onResume requeries the list cursor
 * when it is set.
 */
package com.telvonex.chinesetrainer.hsk1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class HskList extends MainTitle implements View.OnClickListener {
	
	ListView wordList;
	Cursor cursor;
	CursorAdapter adapter;
	WordsDatabase database;
	MyApp app;
	TextView myWordsTitle;
	/**
	 * Static so other screens can mark the list stale without holding a reference to this
	 * activity; it is read and cleared in onResume.
	 */
	public static boolean refreshNeeded=false;
	boolean initialized=false;
	/**
	 * Passed to Study as actType; it is always 1 here, which selects the full word list.
	 */
	int mode;
	Button studyButton;
	
	Context context;
	WebView newsWebView;
	AlertDialog.Builder newsDialogBuilder;
	TextView progressView;
	
	
	
	@Override
	public void onClick(View v) 
	{
		// Lets MainTitle handle the three tab buttons before the study button is checked.
		super.onClick(v);
		
		if (v == studyButton) 
		{
			Log.i("Study", "actType: " + mode);
			if (mode == 2)
			{
				// A starred session with no starred words would have nothing to ask, so the count
				// is checked first and the screen stays put with a toast.
				Cursor scursor = database.getStarredWords();
				Log.i("Study", "starred count" + scursor.getCount());
				int count = scursor.getCount();
				scursor.close();
				if (count == 0)
				{
					Toast.makeText(this, "No words in list.", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			Intent intent = new Intent();
			intent.putExtra("actType", mode);
			intent.setClass(this, Study.class);
			this.startActivity(intent);
		}
	}
	
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hsklist);
		// Must follow setContentView, since bindButtons looks the tab buttons up in this layout.
		bindButtons();
		mode=1;
				
		app = (MyApp)getApplicationContext();
		// Registration lets MyApp reach this screen's title and progress views; onDestroy clears
		// it.
		app.hskList = this;
		app.loadPreferences(PreferenceManager.getDefaultSharedPreferences(this));
		
		context = this;
		
		progressView = (TextView)findViewById(R.id.progress);
		
		myWordsTitle = (TextView)findViewById(R.id.title_mywords);
		
		studyButton = (Button)findViewById(R.id.study);
		studyButton.setOnClickListener(this);
		
		// The news web view and dialog builder are only created when a network is connected or
		// connecting, so both stay null when offline.
		ConnectivityManager cs = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cs != null)
		{
			NetworkInfo netInfo = cs.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnectedOrConnecting())
			{
				newsDialogBuilder = new AlertDialog.Builder(context);
				newsWebView = new WebView (context);
				newsWebView.setWebViewClient(new NewsWebClient(this));
				// The random query suffix makes each request URL different.
				newsWebView.loadUrl("http://news.example/news.html?" + Math.random());
			}
		}

		
		wordList = (ListView)findViewById(R.id.list);		
		database = new WordsDatabase(this);
		database.openDatabase();
		cursor = database.getAllWords();
	    adapter = new WordListCursorAdapter(this, cursor, database);		
		wordList.setAdapter(adapter);
		
		// Both calls reuse MyApp's cached counts when present, so opening this screen does not
		// force a recount.
		app.refreshStarredCount(false);
		app.refreshProgress(false);
		
	}
	
	
	 @Override
	public void onResume()
	{
		 super.onResume();
		 if (refreshNeeded)
		 	cursor.requery();
		 refreshNeeded = false;
		 highlightTab(1);
	}
	
	
	 @Override
	public void onDestroy()
	{
		 super.onDestroy();
		 cursor.close();
		 database.close();
		 // Clears the registration only if no newer instance has replaced it.
		 if (app.hskList == this)
			 app.hskList = null;
	}

	
}
