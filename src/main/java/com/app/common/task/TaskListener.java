package com.app.common.task;

import android.os.Message;

/**
 * Hears the start and finish of a BaseTask, keyed by task id.
 */
public interface TaskListener {
    /**
     * 任务启动
     * 
     * @param taskId 任务id
     */
    public void onStart(int taskId, boolean useMessage);

    /**
     * 任务完成
     * 
     * @param taskId 任务id
     */
    public void onFinish(int taskId, boolean useMessage, Message message);

}
