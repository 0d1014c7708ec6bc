/*
 * Runs each task synchronously on the thread that submits it.
 */
package com.hihonor.screenrecorder.util;

import java.util.concurrent.Executor;

final class InlineExecutor implements Executor {
	@Override
	public final void execute(Runnable runnable) {
		runnable.run();
	}
}
