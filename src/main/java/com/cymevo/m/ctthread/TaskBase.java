package com.cymevo.m.ctthread;

/**
 * <p>
 * ThreadManager 的任务单元
 *
 */
public abstract class TaskBase implements Runnable {
}
