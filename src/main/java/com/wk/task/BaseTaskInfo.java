/*
 * Holds the settings common to every scheduled task (name, type, executing class, thread pool) and
 * the parsing helpers that subclass setters use to turn configuration strings into checked values.
 * getSetTimes normalizes comma-separated time lists, getBoundValues expands number and range lists
 * into sorted arrays, and isContainNumber matches a calendar field against such an array. Bad
 * input always ends in a TaskException coded "SYS_TASK_CONFIG_ERROR", whose scenes name the item
 * as taskName.tag. Because of that, setTaskName should run before the other setters so the
 * messages can name the task. Subclasses implement getTaskTimes to report when the task runs
 * relative to a given moment.
 */
package com.wk.task;

import com.wk.util.JaDateTime;
import com.wk.util.JaTime;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>Class: com.wk.task.BaseTaskInfo.java</p>
 */
public abstract class BaseTaskInfo {
    private String taskName;

    private TaskType type;

    private String className;

    private String threadPoolName;

    public String toString() {
        return new StringBuffer(256)
                .append("\n\ttaskName:").append(taskName).append("\n")
                .append("\ttype:").append(type).append("\n")
                .append("\tclassName:").append(className).append("\n")
                .toString();
    }

    /**
     * Builds a single line of key:"value" pairs from the raw fields. Subclasses append their own
     * pairs after a comma, while toString gives the multi-line form.
     */
    protected String getString() {
        return new StringBuffer(64).append("name:\"").append(taskName).append("\",")
                .append("type:\"").append(type).append("\",")
                .append("className:\"").append(className).append("\"")
                .toString();
    }

    /**
     * 获取该任务需要使用的线程池名称
     *
     * @return 线程池名称
     */
    public String getThreadPoolName() {
        return threadPoolName;
    }

    public void setThreadPoolName(String threadPoolName) {
        this.threadPoolName = threadPoolName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName.trim();
    }

    /**
     * 获取任务名称
     *
     * @return 任务名称
     */
    public String getTaskName() {
        return taskName;
    }

    /**
     * 设置任务类型
     *
     * @param type 任务类型
     */
    public void setType(TaskType type) {
        this.type = type;
    }

    /**
     * 获取任务类型
     *
     * @return 任务类型
     */
    public TaskType getType() {
        return type;
    }

    /**
     * 设置任务执行类名
     *
     * @param className 功能类名
     */
    public void setClassName(String className) {
        // A blank class name is rejected here, and the stored name is trimmed.
        if (className == null || className.trim().equals(""))
            throw new TaskException("SYS_TASK_CONFIG_ERROR")
                    .addScene("class set error", "should not null")
                    .addScene("Error Item", getTaskName() + ".class");
        this.className = className.trim();
    }

    /**
     * 获取任务执行类名
     *
     * @return 功能类名
     */
    public String getClassName() {
        return className;
    }

    /**
     * 获取任务执行时刻集合
     *
     * @param str 时刻集合字符串(格式 hh:mi:ss)
     * @return 设置的执行时间点数组
     */
    protected String[] getSetTimes(String str, String tagstr) {
        // Splits on commas, trims each piece and stores the string form of JaTime.valueOf, so
        // every element is normalized before getTaskTimes appends it to a date. The first piece
        // that fails to parse aborts the whole call, and its text is recorded as "error value".
        if (str == null || str.trim().equals(""))
            throw new TaskException("SYS_TASK_CONFIG_ERROR")
                    .addScene(tagstr + " set error", "should not null")
                    .addScene("Error Item", getTaskName() + "." + tagstr);
        String[] ts = str.split(",");
        String[] rs = new String[ts.length];
        String s;
        for (int i = 0; i < ts.length; i++) {
            s = ts[i].trim();
            try {
                rs[i] = JaTime.valueOf(s).toString();
            } catch (Exception e) {
                throw new TaskException("SYS_TASK_CONFIG_ERROR", e)
                        .addScene(tagstr + " set error", "should be time format hh:mi:ss.sss")
                        .addScene("Error Item", getTaskName() + "." + tagstr)
                        .addScene("error value", s);
            }
        }
        return rs;
    }

    /**
     * 区间解析
     */
    protected Integer[] getBoundValues(String str, String tagstr, int min, int max) {
        // A missing or blank list gives null rather than an empty array, and callers treat null as
        // "not set".
        if (str == null || str.trim().equals(""))
            return null;
        // Keys of a map gather the values, so a value listed twice, for example "3,1-4", is kept
        // only once.
        Map<Integer, String> values = new HashMap<Integer, String>();
        int offset = 0;
        String[] splits = str.split(",");
        if (splits.length > 0) {
            for (String s : splits) {
                s = s.trim();
                // A leading '-' is rejected as a negative number before the range check, which
                // only looks for a dash after position 0.
                if (s.startsWith("-")) {
                    throw new TaskException("SYS_TASK_CONFIG_ERROR")
                            .addScene(tagstr + " set error", "should not negative")
                            .addScene("Error Item", getTaskName() + "." + tagstr)
                            .addScene("value", s);
                }
                // A dash after the first character marks an inclusive range. For example, "2-4"
                // adds 2, 3 and 4, and "5-2" is swapped to 2-5 after both ends pass verifValues.
                offset = s.indexOf("-");
                if (offset > 0) {
                    String start = s.substring(0, offset).trim();
                    String end = s.substring(offset + 1).trim();
                    try {
                        int istart = Integer.parseInt(start.trim());
                        int iend = Integer.parseInt(end.trim());
                        verifValues(istart, min, max, tagstr);
                        verifValues(iend, min, max, tagstr);
                        if (iend < istart) {
                            int k = istart;
                            istart = iend;
                            iend = k;
                        }
                        for (int value = istart; value <= iend; value++) {
                            values.put(value, null);
                        }
                    } catch (Exception e) {
                        // Any failure inside the range branch, including an out-of-bounds
                        // TaskException from verifValues, is rewrapped here with the
                        // "number-number" message and the start and end text.
                        throw new TaskException("SYS_TASK_CONFIG_ERROR", e)
                                .addScene(tagstr + " set error", "should be number-number")
                                .addScene("Error Item", getTaskName() + "." + tagstr)
                                .addScene("start", start)
                                .addScene("end", end);
                    }
                } else if (s.equalsIgnoreCase("last")) {
                    // "last" is stored as 0 and must pass the same min check. A tag whose min is
                    // 1, such as month, therefore rejects it, while month.day (0 to 31) accepts
                    // it.
                    verifValues(0, min, max, tagstr);
                    values.put(0, null);
                } else {
                    try {
                        int number = Integer.parseInt(s);
                        verifValues(number, min, max, tagstr);
                        values.put(number, null);
                    } catch (Exception e) {
                        throw new TaskException("SYS_TASK_CONFIG_ERROR", e)
                                .addScene(tagstr + " set error", "should be number")
                                .addScene("Error Item", getTaskName() + "." + tagstr);
                    }
                }
            }
        }
        // values is cleared by no branch, so count is positive whenever any piece was parsed.
        int count = values.size();
        if (count > 0) {
            Set<Integer> keySet = values.keySet();
            // ms has exactly count slots, so toArray fills ms itself and Arrays.sort orders it in
            // place. For example, "7,1-3" returns [1, 2, 3, 7].
            Integer[] ms = new Integer[count];
            Arrays.sort(keySet.toArray(ms));
            return ms;
        }
        return null;
    }

    /**
     * Checks min and max inclusively and throws with the bound that was crossed and the offending
     * value.
     */
    private void verifValues(int value, int min, int max, String tagstr) {
        if (value < min) {
            throw new TaskException("SYS_TASK_CONFIG_ERROR")
                    .addScene(tagstr + " value should be more than", min)
                    .addScene("current value", value)
                    .addScene("Error Item", getTaskName() + "." + tagstr);
        }
        if (value > max) {
            throw new TaskException("SYS_TASK_CONFIG_ERROR")
                    .addScene(tagstr + " value should be less than", max)
                    .addScene("current value", value)
                    .addScene("Error Item", getTaskName() + "." + tagstr);
        }
    }

    /**
     * Linear scan, and nums must not be null. The month rules use it to test both the actual
     * number and 0, which stands for "last".
     */
    protected boolean isContainNumber(int num, Integer[] nums) {
        for (Integer element : nums) {
            if (element.intValue() == num) return true;
        }
        return false;
    }

    /**
     * 获取任务执行的时刻集合
     *
     * @param now 指定时刻
     * @return 返回任务执行的时刻
     */
    public abstract JaDateTime[] getTaskTimes(JaDateTime now);

}
