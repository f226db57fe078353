/*
 * Holds one task's id, name, score, counts and finish state for a user, plus the inherited nuId.
 * Only task_id is an int. The score, both counts and is_finish are Strings, so comparing task_num
 * with user_task_num needs parsing by the caller. No method here computes is_finish from those
 * counts.
 */
package cn.evlenix.yuntumizhi.bean;

public class TaskBean extends UniIdBean {

    private int task_id;
    private String task_name;
    private String is_finish;

    private String task_num;

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }
    /**
     * Declared between accessors, which does not affect the class.
     */
    private String task_score;

    public String getTask_score() {
        return task_score;
    }

    public void setTask_score(String task_score) {
        this.task_score = task_score;
    }

    public String getTask_num() {
        return task_num;
    }

    public void setTask_num(String task_num) {
        this.task_num = task_num;
    }

    public String getUser_task_num() {
        return user_task_num;
    }

    public void setUser_task_num(String user_task_num) {
        this.user_task_num = user_task_num;
    }
    /**
     * Kept separately from task_num, and setting one never changes the other.
     */
    private String user_task_num;

    public String getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(String is_finish) {
        this.is_finish = is_finish;
    }
}
