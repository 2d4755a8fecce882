/*
 * Releases the player for the "wrong" answer sound once playback completes.
 */
package com.telvonex.chinesetrainer.hsk1;

import android.media.MediaPlayer;

final class WrongSoundListener implements MediaPlayer.OnCompletionListener {
	
	final Study study;
	
	WrongSoundListener(final Study study) {
		this.study = study;
	}
	
	@Override
	public final void onCompletion(final MediaPlayer mp) {
		mp.release();
	}
}
