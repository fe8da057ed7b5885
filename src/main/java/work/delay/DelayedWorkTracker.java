/*
 * Delays handing a WorkSpec to a GreedyScheduler until its next run time, keeping one pending
 * runnable per work id. schedule cancels any runnable already pending for the same id before
 * posting a new one, so rescheduling never leaves two posts. cancel removes and cancels the
 * pending runnable.
 */
package work.delay;

import androidx.work.Logger;
import androidx.work.RunnableScheduler;
import androidx.work.impl.background.greedy.GreedyScheduler;
import androidx.work.impl.model.WorkSpec;

import java.util.HashMap;

public final class DelayedWorkTracker
{
	public static final int PLACEHOLDER_ID = 0;
	final GreedyScheduler scheduler;
	final private RunnableScheduler handler;
	/**
	 * Maps work id to its pending runnable. Entries leave only through schedule or cancel, not
	 * when the runnable runs.
	 */
	private final HashMap pendingRunnables;

	static
	{
		Logger.tagWithPrefix("DelayedWorkTracker");
	}

	public DelayedWorkTracker(GreedyScheduler scheduler, RunnableScheduler handler)
	{
		this.scheduler = scheduler;
		this.handler = handler;
		pendingRunnables = new HashMap();
	}

	public final void schedule(WorkSpec workSpec)
	{
		HashMap runnables = pendingRunnables;
		Runnable runnable = (Runnable)runnables.remove(workSpec.id);
		if (runnable != null)
		{
			handler.cancel(runnable);
		}
		Runnable runnable2 = new Runnable() {

			@Override
			public final void run() {
				Logger logger = Logger.get();
				Object[] args = new Object[1];
				args[0] = workSpec.id;
				String.format("Scheduling work %s", args);
				logger.debug("DelayedWorkTracker", String.format("Scheduling work %s", args));
				scheduler.schedule(workSpec);
			}
		};
		runnables.put(workSpec.id, runnable2);
		long currentTime = System.currentTimeMillis();
		// The delay is the next run time minus now, so work due at now plus 5000 ms gets 5000; a
		// time already past gives a negative delay.
		long delay = workSpec.calculateNextRunTime() - currentTime;
		handler.scheduleWithDelay(delay, runnable2);
	}

	public final void cancel(String workSpecId)
	{
		Runnable runnable = (Runnable)pendingRunnables.remove(workSpecId);
		if (runnable != null)
		{
			handler.cancel(runnable);
		}
	}
}
