/*
 * An activity that only inherits MainTitle; it sets no layout, so no tab buttons are bound.
 */
package com.telvonex.chinesetrainer.hsk1;

import android.os.Bundle;

public class List extends MainTitle {
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
}
