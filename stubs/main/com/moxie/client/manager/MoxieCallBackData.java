// Stand-in for the Moxie SDK's com.moxie.client.manager.MoxieCallBackData: the result a run set.
package com.moxie.client.manager;

public class MoxieCallBackData {
    private final int code;
    private final String taskType;
    private final String taskId;
    private final String message;

    MoxieCallBackData(int code, String taskType, String taskId, String message) {
        this.code = code;
        this.taskType = taskType;
        this.taskId = taskId;
        this.message = message;
    }

    public int getCode() { return code; }
    public String getTaskType() { return taskType; }
    public String getTaskId() { return taskId; }
    public String getMessage() { return message; }
}
