/*
 * Shared fixed thread pool sized at twice the processor count. With 4 cores it runs up to 8 tasks
 * at once and queues the rest.
 */
package com.nornezo.wasudisk.callback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {

	private static final TaskExecutor instance = new TaskExecutor();
	
	public static TaskExecutor getInstance () {
		return instance;
	}
	
	private ExecutorService executor = null;
	
	private TaskExecutor () {
		
		this.executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);
	}
	
	public final void execute (Runnable runnable) {
		this.executor.execute(runnable);				
	}
}
