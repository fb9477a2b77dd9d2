package com.welronor.framework.activity;

/**
 * Started by INITIALIZATION. Runs createDefaultScenes off the handler thread.
 */
class StartupThread extends Thread {

	final MainHandler handler;

	StartupThread(MainHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.activity.createDefaultScenes();
	}

}
