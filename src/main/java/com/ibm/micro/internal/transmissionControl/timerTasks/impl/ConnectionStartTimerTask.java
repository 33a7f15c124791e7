package com.ibm.micro.internal.transmissionControl.timerTasks.impl;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.TransmissionControlAsynchronousExceptionHandler;
import com.ibm.micro.internal.transmissionControl.TransmissionControlEventHandler;
import com.ibm.micro.internal.transmissionControl.events.TimerConnectionStartEvent;
import com.ibm.micro.internal.transmissionControl.events.impl.TimerConnectionStartEventImpl;
import com.ibm.micro.trace.core.Trace;

import java.util.Date;
import java.util.Timer;

/**
 * Timer task for connection start.
 *
 */
public class ConnectionStartTimerTask extends RepeatingTimerTask {

	private int startDay;
	private int startHour;
	private int startMinute;
	/** The number of milliseconds in a week */
	private static long WEEK_PERIOD_IN_MILLISECONDS = 7*24*60*60*1000; //A week

	/**
	 * Constructor. Used to schedule a repeating future event with the given starting time and day
	 * 
	 * @param trace for logging
	 * @param ffdc for logging
	 * @param log for logging
	 * @param timer used to scheduled all timed events
	 * @param eventHandler used to fire the scheduled event
	 * @param asynchronousExceptionHandler used to handle asynchronous exceptions fired during the event
	 * @param connectionStartDate is the starting time and day of the event
	 * @param startDay
	 * @param startHour
	 * @param startMinute
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 */
	public ConnectionStartTimerTask(Trace trace,
			FFDC ffdc,
			IComponentLog log,
			Timer timer,
			TransmissionControlEventHandler eventHandler,
			TransmissionControlAsynchronousExceptionHandler asynchronousExceptionHandler,
			Date connectionStartDate,
			int startDay,
			int startHour,
			int startMinute)
	throws IllegalArgumentException, IllegalStateException {

		super(trace, ffdc, log, timer, eventHandler, asynchronousExceptionHandler);
		

		// Set before scheduling because a start date already past lets the timer thread call run()
		// at once, and run() reads these fields.
		this.startDay = startDay;
		this.startHour = startHour;
		this.startMinute = startMinute;
		// The period counts milliseconds, not calendar weeks. A start date in the past triggers
		// back-to-back catch-up runs for every missed week. The date alone decides when the task
		// fires; startDay, startHour and startMinute are only copied into the event.
		super.schedule(connectionStartDate, WEEK_PERIOD_IN_MILLISECONDS);
		
		// Traced only after scheduling succeeds; a rejected date throws before this line.
		getTrace().traceThreeArgs(Trace.MIN, 
				this, 
				(short) 17075,
				new Integer(startDay),
				new Integer(startHour),
				new Integer(startMinute));
	}

	 /* (non-Javadoc)
	 * @see java.util.TimerTask#run()
	 * 
	 * Called when the scheduled event fires (which is once a week at the time/dates specified in the constructor).
	 * 
	 * Fire the timer event.
	 */
	public void run() {		
		getTrace().traceThreeArgs(Trace.LVL3,
				this,
				(short) 17076,
				new Integer(startDay),
				new Integer(startHour),
				new Integer(startMinute));

		TimerConnectionStartEvent event = new TimerConnectionStartEventImpl(startDay, startHour, startMinute);
		fireEvent(event);
	}
}
