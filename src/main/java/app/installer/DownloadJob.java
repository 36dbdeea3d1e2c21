/*
 * Cancellation token for one download, read across threads through volatile fields: cancel raises
 * the flag and passes any open connection to a background job, while the download loop polls
 * throwIfCancelled.
 */
package app.installer;

import app.quicktile.ActionJob;

import java.net.HttpURLConnection;
import java.util.concurrent.CancellationException;

public final class DownloadJob {
	public volatile boolean cancelled;
	public volatile HttpURLConnection connection; // nullable

	public final void cancel () {
		cancelled = true;
		HttpURLConnection conn;
		if ((conn = connection) != null)
			BackgroundRunner.execute(new ActionJob(5, conn));
	}

	public final void throwIfCancelled () {
		if (cancelled || Thread.currentThread().isInterrupted())
			throw new CancellationException();
	}
}
