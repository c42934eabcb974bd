package io.github.callenor.raidportals;

import java.util.ArrayList;
import java.util.List;

/** Runs tasks a number of server ticks later; advanced once per server tick. */
public final class Scheduler {

    private static final List<Task> TASKS = new ArrayList<>();
    /**
     * Ticks counted since the class was loaded; a task's due tick is measured from this count.
     */
    private static long now;

    private Scheduler() {
    }

    private record Task(long due, Runnable action) {
    }

    /** Runs the task after the given number of ticks. */
    public static synchronized void later(int ticks, Runnable action) {
        // Zero or negative ticks still wait for the next tick, because tick raises now before
        // checking. For example, at now = 5, later(0) is due at 5 and runs when now becomes 6.
        TASKS.add(new Task(now + ticks, action));
    }

    /** Advances one tick and runs every task that is due. */
    public static void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (Scheduler.class) {
            now++;
            // due.add always returns true, so every due task is moved into the list and removed in
            // one pass.
            TASKS.removeIf(task -> task.due() <= now && due.add(task));
        }
        // Run outside the lock, so a task may schedule another.
        due.forEach(task -> task.action().run());
    }
}
