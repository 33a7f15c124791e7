/*
 * Builds start-time tasks from weekly schedules. Each addTimer records a set of days, hours and
 * minutes. startup turns every day, hour and minute combination of every recorded set into a
 * ConnectionStartTimerTask due at that combination's next occurrence. No ids or scheduled flags
 * are kept, so these tasks are only cleared as a whole by stop or a new start.
 */
package com.ibm.micro.internal.transmissionControl.timers;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;
import com.ibm.micro.internal.transmissionControl.component.impl.ConnectionStartTimeSpec;
import com.ibm.micro.internal.transmissionControl.timerTasks.impl.ConnectionStartTimerTask;
import com.ibm.micro.trace.core.Trace;

import java.util.Calendar;
import java.util.Iterator;

public class ConnectionStartTimers
	extends BaseTimers {
		
	public void addTimer(int[] startDays, int[] startHours, int[] startMinutes)
		throws TransmissionControlException {

		checkInitialised();

		ConnectionStartTimeSpec connectionStartTimeSpec = new ConnectionStartTimeSpec(
				startDays,
				startHours,
				startMinutes);

		getTrace().traceOneArg(Trace.LVL3, this, (short) 17056, connectionStartTimeSpec.toString());
		
		requestedTimes.add(connectionStartTimeSpec);
	}

	/**
	 * Example: now is Wednesday 10:30:20 (DAY_OF_WEEK 4) and the target is day 2, hour 9, minute
	 * 0. Seconds become 0, then -2 days gives Monday 10:30, -1 hour gives 09:30 and -30 minutes
	 * gives 09:00. That is before now, so a week is added, giving next Monday 09:00.
	 */
	private void generateStartTime(
			Calendar now,
			Calendar startTime,
			int startDay,
			int startHour,
			int startMinute) {
		/*
		 * startTime is set to the next occurrence of the given day of week,
		 * hour of day and minute of hour, counted from now.
		 */
		
		startTime.setTime(now.getTime());
		startTime.set(Calendar.SECOND, 0);							// set seconds field to 0

		startTime.add(Calendar.DATE, startDay - now.get(Calendar.DAY_OF_WEEK));
		startTime.add(Calendar.HOUR, startHour - now.get(Calendar.HOUR_OF_DAY));
		startTime.add(Calendar.MINUTE, startMinute - now.get(Calendar.MINUTE));
		
		if(startTime.before(now) == true) {
			startTime.add(Calendar.DATE, 7);						// add a week if time is in the past
		}
		
		getTrace().traceManyArgs(
				Trace.LVL4,
				this,
				(short) 17057,
				new Object[] {
					now.getTime(),
					new Integer(startDay),
					new Integer(startHour),
					new Integer(startMinute),
					startTime.getTime()});
	}

	protected void startup() {
		Calendar now = Calendar.getInstance();
		Calendar startTime = Calendar.getInstance();
		
		Iterator iter = requestedTimes.iterator();

		while(iter.hasNext() == true) {
			ConnectionStartTimeSpec connectionStartTimeSpec = (ConnectionStartTimeSpec)iter.next();

			int[] days = connectionStartTimeSpec.getStartDays();
			int[] hours = connectionStartTimeSpec.getStartHours();
			int[] minutes = connectionStartTimeSpec.getStartMinutes();

			// Every combination gets its own task, so two days, three hours and two minutes yield
			// twelve tasks. The Calendar objects are reused, but getTime returns a new Date on
			// each call, so each task keeps its own instant.
			for(int d = 0; d < days.length; d ++) {
				for(int h = 0; h < hours.length; h ++) {
					for(int m = 0; m < minutes.length; m ++) {
						generateStartTime(
								now,
								startTime,
								days[d],
								hours[h],
								minutes[m]);

						addTimerTask(new ConnectionStartTimerTask(trace, ffdc, log, timer, this, asynchronousExceptionHandler, startTime.getTime(), days[d], hours[h], minutes[m]));
					}
				}
			}
		}
	}
}
