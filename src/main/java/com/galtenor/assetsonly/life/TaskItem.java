/*
 * One activity's lifecycle record: identity hash, process id, class name and status code. It is
 * built from the lifecycle callbacks and from provider cursor rows.
 */
package com.galtenor.assetsonly.life;

public class TaskItem {
    public TaskItem(int hashCode, int pid, String name, int status) {
        this.hashCode = hashCode;
        this.pid = pid;
        this.name = name;
        this.status = status;
    }

    public TaskItem() {

    }

    /**
     * Package-private fields that LifeCycleHelper reads and writes directly.
     */
    int hashCode;
    int pid;
    String name;
    int status;

    @Override
    public String toString() {
        return "TaskItem{" +
                "hashCode=" + hashCode +
                ", pid=" + pid +
                ", name='" + name + '\'' +
                ", status=" + status +
                '}';
    }
}
