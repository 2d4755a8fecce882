/*
 * Preferences screen that shows the stored options and the same three-button tab bar as the
 * MainTitle screens. It extends PreferenceActivity, so the tab wiring is repeated here instead of
 * inherited. It registers with MyApp so its starred-count title is updated. Preference edits reach
 * MyApp through the change listener set in loadPreferences.
 */
package com.telvonex.chinesetrainer.hsk1;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.Button;

public class Settings extends PreferenceActivity implements View.OnClickListener {
	
	protected Button hskButton;
	protected Button myWordsButton;
	protected Button settingsButton;
	
	MyApp app;
	
	
	@Override
	public void onClick(View v) 
	{
		 
		if (v == hskButton) 
		{
			Intent intent = new Intent();
			intent.setClass(this, HskList.class);
			this.startActivity(intent);
		}
		
		if (v == myWordsButton) 
		{
			Intent intent = new Intent();
			intent.setClass(this, StarredList.class);
			this.startActivity(intent);
		}
		
		if (v == settingsButton) 
		{
			Intent intent = new Intent();
			intent.setClass(this, Settings.class);
			this.startActivity(intent);
		}
	}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.pref);
        
        setContentView(R.layout.settings);
		
        hskButton = (Button)findViewById(R.id.title_hsk);
        hskButton.setOnClickListener(this);
        
        myWordsButton = (Button)findViewById(R.id.title_mywords);
        myWordsButton.setOnClickListener(this);
        
        settingsButton = (Button)findViewById(R.id.title_settings);
        settingsButton.setOnClickListener(this);
        
        app = (MyApp)getApplicationContext();
        // Only the starred title is refreshed for this screen; refreshProgress does not look at
        // settingsScreen.
        app.settingsScreen = this;
        
        app.refreshStarredCount(false);
	}
	
	
	 @Override
	public void onResume()
	{
		 super.onResume();
		 // Marks the settings tab on every resume, since this class has no highlightTab.
		 settingsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));
	}
	
	
	 @Override
	public void onDestroy()
	{
		 super.onDestroy();
		 // Clears only this instance's registration.
		 if (app.settingsScreen == this)
			 app.settingsScreen = null;
	}
}
