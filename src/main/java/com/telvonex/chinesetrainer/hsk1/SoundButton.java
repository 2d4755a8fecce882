/*
 * Click handler that plays the pronunciation clip for one word. The raw resource name is built
 * from the word id, and the icon is tinted while the clip plays. SoundCompletionListener then
 * restores the idle tint and releases the player.
 */
package com.telvonex.chinesetrainer.hsk1;

import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;

public final class SoundButton implements View.OnClickListener {
	
	ImageButton button;
	public int wordId;
	
	public SoundButton(final ImageButton button, final int wordId) {
		this.button = button;
		this.wordId = wordId;
		this.button.setOnClickListener(this);
		// The idle tint, which SoundCompletionListener restores when playback ends.
		this.button.setColorFilter(0xCC222222, PorterDuff.Mode.SRC_ATOP);
	}
	
	@Override
	public final void onClick(final View v) {
		button.setColorFilter(0x7700FF00, PorterDuff.Mode.SRC_ATOP);
		
		final MediaPlayer mp = MediaPlayer.create(v.getContext(),
				v.getContext().getResources().getIdentifier("raw/s" + wordId, null, v.getContext().getPackageName()) );
		mp.start();	
		mp.setOnCompletionListener(new SoundCompletionListener(this));
		
	}

}
