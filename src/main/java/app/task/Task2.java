/*
 * One step in a task chain: a name for logging and an execute step.
 */
package app.task;

import permission.PermissionRequest;

public interface Task2 {

    String getName();

    void execute(PermissionRequest.Builder task);
}
