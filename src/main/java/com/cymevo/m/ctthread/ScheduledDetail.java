/*
 * Pairs a repeating task's period with the future of its current scheduling, as package-visible
 * fields.
 */
package com.cymevo.m.ctthread;

import java.util.concurrent.ScheduledFuture;

/**
 * <p>
 * 循环任务的周期和 future，用于移除或重新调度
 *
 */
class ScheduledDetail {
	long period;
	ScheduledFuture<?> scheduledFuture;
}
