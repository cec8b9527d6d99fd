/*
 * Creates a GuessLikeLoader for the guess object reached through messageHandler and keeps it in
 * guessUtil. It then loads with the cached "ggid" value and this task's bookId, and the loader
 * reports to that object's handler.
 */
package com.evrotia.bookv4.widget;

import com.evrotia.bookv4.task.GuessLikeLoader;

class GuessLoadTask implements Runnable{

	final GuessMessageHandler messageHandler;
	final String bookId;
	
	GuessLoadTask(GuessMessageHandler messageHandler,String bookId){
		this.messageHandler = messageHandler;
		this.bookId = bookId;
	}
	
	@Override
	public void run() {
		messageHandler.guess.guessUtil = new GuessLikeLoader(messageHandler.guess.activity,
                messageHandler.guess.handler, messageHandler.isMustRefresh);

        messageHandler.guess.guessUtil.load(messageHandler.guess.cacheUtils.getString("ggid"), bookId);
	}
	
}
