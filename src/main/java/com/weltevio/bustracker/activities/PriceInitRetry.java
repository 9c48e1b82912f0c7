package com.weltevio.bustracker.activities;

/***
 * The runnable that retries the init task.
 *
 */
class PriceInitRetry implements Runnable {
	final PriceInitTask task;
	
	PriceInitRetry(PriceInitTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		// A new task is created because an AsyncTask can be executed only once.
		if (task.activity.isActivityResumed()) {
			new PriceInitTask(task.activity).execute();
		}
	}
}
