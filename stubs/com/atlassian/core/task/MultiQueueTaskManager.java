// Stand-in for the host's task queues: tasks wait on their queue until the host flushes it.
package com.atlassian.core.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiQueueTaskManager {
    private final Map<String, List<Task>> queues = new HashMap<>();

    public void addTask(String queueName, Task task) {
        queues.computeIfAbsent(queueName, name -> new ArrayList<>()).add(task);
    }

    public void flush(String queueName) throws Exception {
        List<Task> tasks = queues.remove(queueName);
        if (tasks != null) {
            for (Task task : tasks) {
                task.execute();
            }
        }
    }
}
