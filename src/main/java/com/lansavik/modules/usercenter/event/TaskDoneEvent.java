package com.lansavik.modules.usercenter.event;

/**
 * Posted when a task was done.
 */
public class TaskDoneEvent {
}
