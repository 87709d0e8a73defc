/*
 * Snapshot of one pool worker's progress: its id, name, running flag and last processing time. It
 * is serializable and exported as XML, with the elapsed idle time as timeOut.
 */
package com.rentalio.util.thread;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
public class ThreadState implements Serializable{
	private static final long serialVersionUID = -5847195582360540306L;
	private Date lastProcessingDate = new Date();
	private Boolean isRunning = false;
	private String threadName;
	private Integer threadId;
	/**
	 * Excluded from XML output and from serialized data.
	 */
	@XmlTransient
	public final transient CountDownLatch forceDownlatch = new CountDownLatch(1);//임의적인 승인 대기에 사용.

	/**
	 * Deserialization does not run this class's field initializers, so the transient latch would
	 * be null; a freshly constructed copy restores it alongside the copied fields.
	 */
	private Object readResolve() {
		ThreadState copy = new ThreadState();
		copy.lastProcessingDate = lastProcessingDate;
		copy.isRunning = isRunning;
		copy.threadName = threadName;
		copy.threadId = threadId;
		return copy;
	}
	public final Date getLastProcessingDate() {
		return lastProcessingDate;
	}

	public final void setLastProcessingDate(Date lastProcessingDate) {
		this.lastProcessingDate = lastProcessingDate;
	}


	@XmlElement(name = "timeOut")
	public final String getTimeOut() {
		// Splits the milliseconds since the last processing time into hours, minutes, seconds and
		// millis; for example 3,725,042 ms gives 1 h, the remainder 125,042 gives 2 min, then 5 s
		// and 42 ms, formatted "01:02:05.042".
		double totTime = (new Date().getTime() - lastProcessingDate.getTime());
		long millisPerMinute = 60000;
		long millisPerHour = millisPerMinute * 60;
		
		
		// Hours above 99 print with more than two digits.
		long hours = (long) totTime / (millisPerHour);
		totTime = totTime % millisPerHour;
		long minutes = (long) totTime / (millisPerMinute);
		totTime = totTime % (millisPerMinute);
		long seconds =(long)( totTime / 1000);
		totTime = totTime % 1000;
		long milli = (long)(totTime);
		return String.format(Locale.ENGLISH, "%02d", hours) + ":" +
		        String.format(Locale.ENGLISH, "%02d", minutes) + ":" +
		        String.format(Locale.ENGLISH, "%02d", seconds) +"."+		          
		        String.format(Locale.ENGLISH, "%03d", milli);
	}

	public final Boolean getIsRunning() {
		return isRunning;
	}

	public final void setIsRunning(Boolean isRunning) {
		this.isRunning = isRunning;
	}

	public String getThreadName() {
		return threadName;
	}

	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}

	public Integer getThreadId() {
		return threadId;
	}

	public void setThreadId(Integer threadId) {
		this.threadId = threadId;
	}
}
