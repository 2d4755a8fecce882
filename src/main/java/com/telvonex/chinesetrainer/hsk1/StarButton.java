/*
 * Binds a checkbox to a word's starred flag. The constructor shows the current flag from the
 * cursor row. A click writes the new state, refreshes the shared starred count and marks the other
 * list screen for requery.
 */
package com.telvonex.chinesetrainer.hsk1;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

public final class StarButton implements View.OnClickListener {
	
	CheckBox checkBox;
	public int wordId;
	WordsDatabase database;
	Cursor cursor;
	MyApp app;
	
	public StarButton(final CheckBox checkBox, final int wordId, final WordsDatabase database, final Cursor cursor, final MyApp app) {
		this.checkBox = checkBox;
		this.wordId = wordId;
		this.database = database;
		this.cursor = cursor;
		this.app = app;
		
		Log.i("StarButton", "myApp: " + app);
		
		if (cursor != null)
		{
			// Column 6 of the current row holds the starred flag, and only 1 counts as starred;
			// the cursor must already sit on the word's row.
			final int starred = cursor.getInt(6);
			checkBox.setChecked(false);
		 
			if (starred == 1)
				checkBox.setChecked(true);
		}
		checkBox.setOnClickListener(this);
	}
	
	@Override
	public final void onClick(final View v) {
		if (app.soundEffects)
		{
			MediaPlayer mp = MediaPlayer.create(v.getContext(), 
					v.getContext().getResources().getIdentifier("raw/tick", null, v.getContext().getPackageName()) );
			mp.start();	
			mp.setOnCompletionListener(MediaPlayer::release);
		}
		 		
		// The checkbox has already toggled when onClick runs, so isChecked gives the new state.
		database.setStarred(wordId, checkBox.isChecked());
		app.refreshStarredCount(true);
 		
		// The list the click came from requeries now; the other list requeries on its next resume.
		if (v.getContext() instanceof StarredList)
		{
			cursor.requery();
 			HskList.refreshNeeded = true;
		}
		else
		{
			cursor.requery();
			StarredList.refreshNeeded = true;
		}
	}

}
