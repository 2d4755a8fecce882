/*
 * Releases the player for the "right" answer sound as soon as playback completes.
 */
package com.telvonex.chinesetrainer.hsk1;

import android.media.MediaPlayer;

final class RightSoundListener implements MediaPlayer.OnCompletionListener {
	
	final Study study;
	
	RightSoundListener(final Study study) {
		this.study = study;
	}
	
	@Override
	public final void onCompletion(final MediaPlayer mp) {
		mp.release();
	}
}
