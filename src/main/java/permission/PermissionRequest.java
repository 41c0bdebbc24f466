/*
 * Gathers permission-request settings in a Builder and runs them as a chain of tasks sharing the
 * builder's state. requestPermissions creates a builder bound to this object and the activity, the
 * caller configures it with chained setters, and execute links the check, reason, extra, normal
 * request, background and notification tasks in that order and starts the first. Tasks see the
 * builder's public sets, and notifyResult reports copies of the granted and denied sets to the
 * result listener. Calling execute before requestPermissions only logs a warning.
 */
package permission;

import android.app.Activity;

import app.task.BaseTask;
import dialog2.ChoiceDialogPresenter;
import dialog2.DialogPresenter;
import dialog2.ResultCallback2;
import permission.task.CheckPermissionTask;
import permission.task.NormalRequestTask;
import permission.task.RequestBackgroundPermissionTask;
import permission.task.RequestNotificationTask;
import permission.task.RequestReasonTask;
import sdk.api.SdkFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionRequest {
    private Builder builder;

    /**
     * Each call replaces the previous builder, so settings from an earlier request are not carried
     * over.
     */
    public Builder requestPermissions(Activity acty, String... permissions){
        builder = new Builder(this).setPermissions(permissions).setActivity(acty);

        return builder;
    }

    public void execute(){
        if (null != builder){//执行

            BaseTask checkPermissionTask = new CheckPermissionTask(builder);
            BaseTask requestReasonTask = new RequestReasonTask(builder);
            BaseTask requestPermissionsTask = new NormalRequestTask(builder);
            BaseTask requestBackgrPerTask = new RequestBackgroundPermissionTask(builder);
            BaseTask requestNotifyTask = new RequestNotificationTask(builder);

            TaskChain chain = new TaskChain();
            chain.addTask(checkPermissionTask);

            chain.addTask(requestReasonTask);

            // Extra tasks go after the reason task and before the normal request task, in list
            // order; the raw list is cast to List<BaseTask>, so it must hold only BaseTask
            // objects.
            if (null != builder.extraTasks && !builder.extraTasks.isEmpty()){//加入用户自定义的任务
                for (BaseTask task : (List<BaseTask>) builder.extraTasks){
                    chain.addTask(task);
                }
            }

            chain.addTask(requestPermissionsTask);
            chain.addTask(requestBackgrPerTask);

            chain.addTask(requestNotifyTask);
            // Only the head task is started here; later tasks are reached through the next links
            // that TaskChain sets.
            chain.run(builder);
        }else{
            SdkFacade.logWarning("权限申请参数非法...");
        }

    }

    /**
     * Does nothing when the builder or its listener is null; the listener gets new ArrayList
     * copies, so it cannot change the builder's sets, and their order follows HashSet iteration,
     * which is unspecified.
     */
    public static void notifyResult(boolean result, Builder builder){
        if (null != builder && null != builder.resultListener){
            builder.resultListener.onResult(result, new ArrayList<>(builder.grantedPermissions), new ArrayList<>(builder.deniedPermissions));
        }
    }

    /**
     * 负责构建权限申请
     */
    public static class Builder {

        public boolean autoRequest = false;//是否自动请求权限

        public boolean skipSettings = false;//是否跳过设置引导

        /**
         * These are Sets of permission strings. setPermissions replaces this set rather than
         * adding to it.
         */
        public Set<String> permissions = new HashSet<>();//权限列表
        public Set<String> grantedPermissions = new HashSet<>();//允许的权限
        public Set<String> deniedPermissions = new HashSet<>();//拒绝的权限
        public Set<String> deniedForever = new HashSet<>();//永久拒绝的权限（例如在弹框窗口中选择了不再提示）
        public Set<String> ignoredPermissions = new HashSet<>();

        public Activity activity;

        public ResultCallback2 resultListener;

        public DialogPresenter settingsCallback;//引导至设置页
        public ChoiceDialogPresenter rationaleCallback;

        private List extraTasks = new ArrayList<>();//用户额外加进来的任务

        public String titleText;
        public String messageText;
        public String rationaleNegativeText;

        public String positiveText;
        public String negativeText;
        public String rationaleTitle;
        public String rationalePositiveText;

        public String dialogMessage;
        public String dialogTitle;
        public String backgroundDialogMessage;



        /**
         * Links the builder back to the PermissionRequest that created it, exposed through
         * getOwner.
         */
        private PermissionRequest owner;

        public Builder(PermissionRequest owner) {
            this.owner = owner;
        }

        /**
         * A null or empty argument keeps the current set; otherwise the set is replaced, and
         * duplicate names collapse into one entry.
         */
        public Builder setPermissions(String... permissions){
            if (null != permissions && permissions.length > 0){
                this.permissions = new HashSet<>(Arrays.asList(permissions));
            }
            return this;
        }

        /**
         * Each setter stores one value and returns this builder so calls chain; the builder is
         * handed to every task, so these fields are what the tasks see.
         */
        public Builder setTitleText(String titleText) {
            this.titleText = titleText;

            return this;
        }

        public Builder setMessageText(String messageText) {
            this.messageText = messageText;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setRationaleTitle(String rationaleTitle) {
            this.rationaleTitle = rationaleTitle;
            return this;
        }

        public Builder setRationalePositiveText(String rationalePositiveText) {
            this.rationalePositiveText = rationalePositiveText;
            return this;
        }

        public Builder setDialogMessage(String dialogMessage){
            this.dialogMessage = dialogMessage;
            return this;
        }

        public Builder setDialogTitle(String dialogTitle){
            this.dialogTitle = dialogTitle;
            return this;
        }

        public Builder setSkipSettings(boolean skipSettings) {
            this.skipSettings = skipSettings;
            return this;
        }

        public Builder setResultListener(ResultCallback2 resultListener) {
            this.resultListener = resultListener;
            return this;
        }

        public Builder setRationaleNegativeText(String rationaleNegativeText) {
            this.rationaleNegativeText = rationaleNegativeText;
            return this;
        }

        public Builder setSettingsCallback(DialogPresenter settingsCallback) {
            this.settingsCallback = settingsCallback;
            return this;
        }

        public Builder setRationaleCallback(ChoiceDialogPresenter rationaleCallback) {
            this.rationaleCallback = rationaleCallback;
            return this;
        }

        public Builder setAutoRequest(boolean autoRequest) {
            this.autoRequest = autoRequest;
            return this;
        }

        public PermissionRequest getOwner(){
            return owner;
        }

        public Builder setActivity(Activity acty){
            this.activity = acty;
            return this;
        }
    }
}
