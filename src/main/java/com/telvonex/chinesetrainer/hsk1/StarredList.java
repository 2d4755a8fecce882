/*
 * Activity for the starred words, with the same layout and flow as HskList, except that its cursor
 * holds only starred words and its study button starts Study in mode 2. It registers with MyApp
 * for count updates. It requeries when StarButton or Study has set the static refreshNeeded flag,
 * and it closes its cursor and database on destroy.
 */
package com.telvonex.chinesetrainer.hsk1;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class StarredList extends MainTitle {
	
	ListView wordList;
	Cursor cursor;
	CursorAdapter adapter;
	WordsDatabase database;
	MyApp app;
	/**
	 * Set from other screens, then checked and cleared in onResume.
	 */
	public static boolean refreshNeeded=false;
	boolean initialized=true;
	
	Context context;
	TextView progressView;
	Button studyButton;
	
	int mode;
	
	
	@Override
	public void onClick(View v) 
	{
		super.onClick(v);
		
		if (v == studyButton) 
		{
			Log.i("Study", "actType: " + mode);
			// An empty starred list would give Study nothing to ask, so a toast is shown instead
			// of starting the session.
			if (mode == 2)
			{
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
		// Reuses the HskList layout, which carries the list, the progress label and the study
		// button.
		setContentView(R.layout.hsklist);
		bindButtons();
		mode = 2;
				
		app = (MyApp)getApplicationContext();
		app.starredList = this;
		context = this;
		
		progressView = (TextView)findViewById(R.id.progress);
		
		wordList = (ListView)findViewById(R.id.list);		
		database = new WordsDatabase(this);
		database.openDatabase();
		// Limits the list to starred rows; StarButton clicks on this screen requery this cursor
		// directly.
		cursor = database.getStarredWords();
		
		studyButton = (Button)findViewById(R.id.study);
		studyButton.setOnClickListener(this);
		
        adapter = new WordListCursorAdapter(this, cursor, database);		
		wordList.setAdapter(adapter);
		
		app.refreshStarredCount(false);		
		app.refreshProgress(false);
		
	}
	
	  
	 @Override
	public void onResume()
	{
		 super.onResume();
		 // refreshNeeded is cleared even when no requery ran.
		 if (refreshNeeded && cursor != null)
			 cursor.requery();
		 	   
		 refreshNeeded = false;
		 highlightTab(2);
	}
	
	
	 @Override
	public void onDestroy()
	{
		 super.onDestroy();
		 cursor.close();
		 database.close();
		 if (app.starredList == this)
			 app.starredList = null;
	}
	 
	 
}
