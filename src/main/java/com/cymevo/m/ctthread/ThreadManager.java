/*
 * Provides one process-wide set of executors, created eagerly in a static initializer: a
 * ten-thread pool for general tasks, a one-thread pool that runs tasks in submission order, a
 * two-thread scheduler for delayed and repeating tasks, and a Handler on the main looper. Each
 * submit method first recreates its executor if it has been shut down, then submits, and prints
 * and swallows any exception. Repeating tasks are tracked in a concurrent map keyed by the
 * Runnable itself, so removing or resetting one needs the same instance that was added.
 */
package com.cymevo.m.ctthread;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * 线程池
 * 
 */
public class ThreadManager {
	
	private static final int MAX_THREAD_COUNT = 10;
	private static final int MAX_SCHEDULED_THREAD_COUNT = 2;
	private static ThreadManager instance;
	private ThreadPoolExecutor fixedThreadPoolExecutor;
	/**
	 * 用于做任务队列处理
	 */
	private ThreadPoolExecutor singleThreadPoolExecutor;
	/**
	 * 用于需要延时操作用
	 */
	private ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
	/**
	 * Maps each repeating task to its period and its current future; one-shot tasks are never
	 * entered here.
	 */
	private ConcurrentHashMap<Runnable, ScheduledDetail> scheduledRunnableMap=new ConcurrentHashMap<Runnable, ScheduledDetail>();
	private Handler handler;

	static {
		instance = new ThreadManager();
	}

	private ThreadManager() {
		createFixedThreadPool();
		createSingleThreadPool();
		createScheduledThreadPool();
		// Bound to the main looper, so anything posted through getMainThreadHandler runs on the UI
		// thread.
		handler = new Handler(Looper.getMainLooper());
	}

	public static ThreadManager getInstance() {
		return instance;
	}

	public int getThreadActiveCount() {
		if (fixedThreadPoolExecutor == null) {
			return 0;
		}
		return fixedThreadPoolExecutor.getActiveCount();
	}

	/**
	 * True only when all ten pool threads are busy at the moment sampled; getActiveCount gives
	 * only an approximate count.
	 */
	public boolean isFixedPoolThreadAllActivated() {
		return MAX_THREAD_COUNT == getThreadActiveCount();
	}

	/**
	 * 往固定大小的线程池添加task
	 * 
	 * @param runnable
	 */
	public void addTask(TaskBase runnable) {
		try {
			if (fixedThreadPoolExecutor.isShutdown()) {
				createFixedThreadPool();
			}
			// Core and maximum sizes are both ten and the queue is unbounded, so an eleventh
			// concurrent task waits in the queue instead of being rejected.
			fixedThreadPoolExecutor.execute(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 往确定只有一个线程的线程池添加task
	 * 
	 * @param runnable
	 */
	public void addTaskToSingleThreadExecutor(TaskBase runnable) {
		try {
			if (singleThreadPoolExecutor.isShutdown()) {
				createSingleThreadPool();
			}
			singleThreadPoolExecutor.execute(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新建一个循环调用任务
	 * 
	 * @param runnable
	 * @param initialDelay
	 * @param period
	 */
	public void addScheduledTask(TaskBase runnable, long initialDelay, final long period) {
		try {
			if (scheduledThreadPoolExecutor.isShutdown()) {
				createScheduledThreadPool();
			}
			ScheduledDetail scheduledDetail=new ScheduledDetail();
			scheduledDetail.period=period;
			addScheduledTask(runnable, initialDelay, scheduledDetail);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addScheduledTask(TaskBase runnable, long initialDelay, ScheduledDetail scheduledDetail) {
		// Delay and period are in milliseconds. A period of zero or less makes scheduleAtFixedRate
		// throw, and the public callers catch and print that exception.
		scheduledDetail.scheduledFuture=scheduledThreadPoolExecutor.scheduleAtFixedRate(runnable, initialDelay, scheduledDetail.period, TimeUnit.MILLISECONDS);
		scheduledRunnableMap.put(runnable, scheduledDetail);
	}

	/**
	 * 移除一个循环调用任务
	 * @param runnable
	 * @return 表示移除是否成功
	 */
	public boolean removeScheduledTask(TaskBase runnable) {
		try {
			if (scheduledThreadPoolExecutor.isShutdown()) {
				// Reports success when the scheduler is shut down, without touching the map.
				return true;
			}
			if (!scheduledRunnableMap.containsKey(runnable)) {
				return false;
			}
			// cancel(false) lets a run already in progress finish. When cancel fails, for instance
			// on an already completed future, the entry stays in the map and false is returned.
			if (scheduledRunnableMap.get(runnable).scheduledFuture.cancel(false)) {
				scheduledRunnableMap.remove(runnable);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 新建一个一次性调用任务
	 * @param runnable
	 * @param millisecond 多长时间后调用
	 */
	public void addScheduledTask(TaskBase runnable, long millisecond) {
		try {
			if (scheduledThreadPoolExecutor.isShutdown()) {
				createScheduledThreadPool();
			}
			// One-shot tasks are not put in the map, so removeScheduledTask returns false for
			// them.
			scheduledThreadPoolExecutor.schedule(runnable, millisecond, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在池中是否有需要修改的task，如果有就是修改，如果没有则添加
	 * 
	 * @param runnable
	 * @param initialDelay
	 * @param period
	 * @return
	 */
	public boolean resetScheduledTask(TaskBase runnable, long initialDelay, long period) {
		try {
			if (scheduledThreadPoolExecutor.isShutdown()) {
				createScheduledThreadPool();
			}
			if (scheduledRunnableMap.containsKey(runnable)) {
				ScheduledDetail tempScheduledDetail=scheduledRunnableMap.get(runnable);
				// The same ScheduledDetail is reused, so the map entry ends up with the new period
				// and future.
				if (tempScheduledDetail.scheduledFuture.cancel(false)) {
					tempScheduledDetail.period=period;
					addScheduledTask(runnable, initialDelay, tempScheduledDetail);
				} else {
					return false;
				}
			} else {
				// A task that is not tracked is simply added, as the public addScheduledTask does.
				addScheduledTask(runnable, initialDelay, period);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取ui主线程的Handler
	 * 
	 * @return
	 */
	public Handler getMainThreadHandler() {
		return handler;
	}


	private void createFixedThreadPool() {
		fixedThreadPoolExecutor = new ThreadPoolExecutor(MAX_THREAD_COUNT, MAX_THREAD_COUNT, 0l,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}
	
	private void createSingleThreadPool() {
		singleThreadPoolExecutor = new ThreadPoolExecutor(1, 1, 0l,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}

	private void createScheduledThreadPool() {
		scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(MAX_SCHEDULED_THREAD_COUNT);
		//setRemoveOnCancelPolicy 需要 API 21 及以上
		if (Build.VERSION.SDK_INT>20) {
			// With this policy a cancelled task leaves the work queue at once; on older versions
			// it stays queued until its delay runs out.
			scheduledThreadPoolExecutor.setRemoveOnCancelPolicy(true);
		}
	}
}
