// Stand-in for the Moxie data-authorization SDK's com.moxie.client.model.MxParam: only keeps the
// user id and task type a run reads back; nothing is sent anywhere.
package com.moxie.client.model;

public class MxParam {
    public static final String PARAM_TASK_CARRIER = "carrier";
    public static final String PARAM_TASK_TAOBAO = "taobao";
    public static final String PARAM_TASK_JINGDONG = "jingdong";

    public static final class ResultCode {
        public static final int IMPORT_SUCCESS = 1;
        public static final int IMPORTING = 2;
        public static final int IMPORT_FAIL = -1;
    }

    private String userId;
    private String taskType;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getTaskType() { return taskType; }
    public void setTaskType(String taskType) { this.taskType = taskType; }
}
