/*
 * Runs on Study's handler after an answer and starts the fade-out whose end makes Study load the
 * next word.
 */
package com.telvonex.chinesetrainer.hsk1;

final class AnimationRunnable implements Runnable {
	
	final Study study;
	
	AnimationRunnable(final Study study) {
		this.study = study;
	}
	
	@Override
	public final void run() {
		study.container.startAnimation(study.fadeOut);
	}

}
