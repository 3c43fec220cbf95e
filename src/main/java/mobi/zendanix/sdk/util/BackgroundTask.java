/*
 * Runs a subclass's doInBackground on a shared thread pool and sends progress and the result back
 * through a Handler, so those callbacks run on the thread whose Looper the constructor bound.
 * execute calls onPreExecute on the caller's thread, then queues a TaskRunnable, which updates the
 * volatile status and posts the result message that handleMessage routes to onPostExecute.
 */
package mobi.zendanix.sdk.util;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BackgroundTask<Params, Progress, Result> implements
		Handler.Callback {
	private static final int MESSAGE_POST_PROGRESS = 1;
	private static final int MESSAGE_POST_RESULT = 2;

	/**
	 * Shared by every task; the cached pool starts threads on demand, so tasks run concurrently.
	 */
	private static final ExecutorService EXECUTOR = Executors
			.newCachedThreadPool();

	private Handler handler;

	private volatile Status status = Status.PENDING;

	public BackgroundTask() {
		// Binds to the constructing thread's Looper, so construct on a thread that has one.
		handler = new Handler(this);
	}

	public final Status getStatus() {
		return status;
	}

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	public final BackgroundTask<Params, Progress, Result> execute(
			Params... params) {
		onPreExecute();

		EXECUTOR.execute(new TaskRunnable(params));

		return this;
	}

	protected final void publishProgress(Progress... values) {
		Message message = new Message();
		message.what = MESSAGE_POST_PROGRESS;
		message.obj = values;
		handler.sendMessage(message);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message message) {
		if (message == null) {
			return false;
		}

		switch (message.what) {
		case MESSAGE_POST_PROGRESS:
			// A null progress array is not dispatched and the message reports unhandled.
			Progress[] values = (Progress[]) message.obj;
			if (values != null) {
				onProgressUpdate(values);
			} else {
				return false;
			}
			break;
		case MESSAGE_POST_RESULT:
			Result result = (Result) message.obj;
			onPostExecute(result);
			break;
		default:
			return false;
		}

		return true;
	}

	private class TaskRunnable implements Runnable {
		private Params[] params;

		private TaskRunnable(Params[] params) {
			this.params = params;
		}

		@Override
		public void run() {
			// Status stays PENDING while the runnable waits in the pool queue.
			status = Status.RUNNING;

			Result result = doInBackground(params);

			status = Status.FINISHED;

			Message message = new Message();
			message.what = MESSAGE_POST_RESULT;
			message.obj = result;
			handler.sendMessage(message);
		}

	}

	public enum Status {
		FINISHED, PENDING, RUNNING;
	}
}
