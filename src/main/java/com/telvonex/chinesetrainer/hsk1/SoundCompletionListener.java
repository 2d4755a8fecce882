/*
 * Ends a SoundButton playback: it releases the player and sets the button's tint back to the idle
 * value used by the SoundButton constructor.
 */
package com.telvonex.chinesetrainer.hsk1;

import android.graphics.PorterDuff;
import android.media.MediaPlayer;

final class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final SoundButton soundButton;
	
	SoundCompletionListener(final SoundButton button) {
		soundButton = button;
	}
	
	@Override
	public final void onCompletion(final MediaPlayer mp) {
		mp.release();
		soundButton.button.setColorFilter(0xCC222222, PorterDuff.Mode.SRC_ATOP);		
	}
}
