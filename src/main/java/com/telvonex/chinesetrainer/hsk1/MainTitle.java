/*
 * Base activity for screens with the three-button tab bar. After a subclass sets a layout
 * containing the tab ids, bindButtons wires the buttons to onClick, which opens the matching
 * screen as a new activity. highlightTab recolours the buttons to show which tab is current.
 * Subclasses call super.onClick so tab handling runs before their own clicks.
 */
package com.telvonex.chinesetrainer.hsk1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MainTitle extends Activity implements View.OnClickListener {
	protected Button hskButton;
	protected Button myWordsButton;
	protected Button settingsButton;
	
	
	
	/**
	 * Needs a layout already set that contains all three tab ids.
	 */
	public final void bindButtons() 
	{		
		hskButton = (Button)findViewById(R.id.title_hsk);
		hskButton.setOnClickListener(this);
		
		myWordsButton = (Button)findViewById(R.id.title_mywords);
		myWordsButton.setOnClickListener(this);
		
		settingsButton = (Button)findViewById(R.id.title_settings);
		settingsButton.setOnClickListener(this);
	}

	
	// mode = 1: HSK List
	//        2: My Words
	//        3: Settings
	public final void highlightTab(int mode)
	{
		// Modes 1 and 2 swap the active background between the first two tabs; mode 3 only marks
		// settings and leaves the others as they are; any other value changes nothing.
		switch (mode)
		{
			case 1:
				hskButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));
				myWordsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button));
				break;
			case 2:
				myWordsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));
				hskButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button));
				break;
			case 3:
				settingsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));
				break;
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		 
		// Each tab starts a fresh activity, even the one already shown.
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
	}
}
