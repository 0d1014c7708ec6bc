/*
 * Runs each task immediately on the calling thread.
 */
package com.hihonor.screenrecorder.util;

import java.util.concurrent.Executor;

final class DirectExecutor implements Executor {
	@Override
	public final void execute(Runnable runnable) {
		runnable.run();
	}
}
