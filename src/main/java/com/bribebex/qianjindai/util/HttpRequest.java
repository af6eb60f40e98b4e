/*
 * Holds the result callback interface and a shared three-thread pool for plain runnables; create
 * just calls execute on the task, which runs on the AsyncTask executor rather than this pool.
 */
package com.bribebex.qianjindai.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpRequest {
	private static ExecutorService executorFixedService = Executors
			.newFixedThreadPool(3);

	public interface onServiceResult {
		public void Success(String results);

		public void fild(String errorMessage);
	}

	public static void createThreadPool(Runnable run) {
		executorFixedService.execute(run);
	}

	public static void closeThreadPool() {
		executorFixedService.shutdown();
	}

	public static void create(com.bribebex.qianjindai.util.AsyncTask asyncTask) {
		asyncTask.execute();
	}
}
