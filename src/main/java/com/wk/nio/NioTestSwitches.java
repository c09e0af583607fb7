/*
 * Fault and delay injection for tests of the nio code, kept as named instances in a static
 * registry so separate code paths can share one set of switches by name. Each instance has 64
 * slots indexed by the public constants; a slot holds a Switch with a remaining trigger count, a
 * percentage chance and a delay, or null when off. Callers ask testOn or getDelay at the point of
 * interest, and each hit is tallied unless getOnly is passed. DelayTask holds objects until their
 * delay has passed and then hands them to afterDelay.
 */
package com.wk.nio;

import com.wk.lang.SystemException;
import com.wk.threadpool.Task;

import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class NioTestSwitches {

    public static final int READ_ONE_IOEXCEPTION = 0;
    public static final int READ_ONE_ASYNC_CLOSE_EXCEPTION = 1;
    public static final int SHUTDOWN_OUTPUT_IOEXCEPTION = 2;
    public static final int READ_LISTENER_INVALID_PACKET_EXCEPTION = 3;

    public static final int WRITE_IOEXCEPTION = 4;
    public static final int WRITE_ASYNC_CLOSE_EXCEPTION = 5;

    public static final int REQUEST_PROCESS_EXCEPTION = 6;

    public static final int CLOSE_CONNECTION_AFTER_ACCEPT = 7;

    public static final int CONNECT_IO_EXCEPTION = 8;

    public static final int DELAY_AFTER_CONNECTION_CREATE = 10;
    public static final int DELAY_WHEN_PROCESS_REQUEST = 11;
    public static final int DELAY_WHEN_READ = 12;
    public static final int DELAY_WHEN_WRITE = 13;

    public static final int TIMEOUT_BEFORE_WRITE = 20;

    private static final Map<String, NioTestSwitches> test_switches_map = new ConcurrentHashMap<String, NioTestSwitches>();

    /**
     * Synchronized so two callers asking for a new name at once get the same instance; an existing
     * name returns its instance, so settings persist across tests until clear or turnOff.
     */
    public static synchronized NioTestSwitches getInstance(final String name) {
        NioTestSwitches test_switches = test_switches_map.get(name);
        if (test_switches == null) {
            test_switches = new NioTestSwitches();
            test_switches_map.put(name, test_switches);
        }
        return test_switches;
    }

    private final Switch[] switches;

    private NioTestSwitches() {
        // 1 << 6 gives 64 slots, enough for the largest constant, 20.
        switches = new Switch[1 << 6];
    }

    private static class Switch {

        final Random random = new Random();
        final int percent;
        final int delay;

        volatile int happened;
        volatile int count = Integer.MAX_VALUE;

        Switch(final int count, final int percent, final int delay) {
            this.count = count;
            this.percent = percent;
            this.delay = delay;
        }

        /**
         * Each call while count is positive uses up one count whether or not the random draw
         * succeeds. For turnOn(i, 3, 50), three calls each have a 50% chance and every later call
         * returns false. With percent 100 no draw is made.
         */
        synchronized boolean isOn(final boolean getOnly) {
            if (count > 0) {
                count--;
                if (percent == 100) {
                    if (!getOnly) {
                        happened++;
                    }
                    return true;
                }
                final int num = random.nextInt(100);
                if (num < percent) {
                    if (!getOnly) {
                        happened++;
                    }
                    return true;
                }
            }
            return false;
        }

        /**
         * Unlike isOn, never consumes count, so a delay set through setDelay can fire on every
         * call; returns 0 when the draw misses.
         */
        synchronized int getDelay(final boolean getOnly) {
            if (percent == 100) {
                if (!getOnly) {
                    happened++;
                }
                return delay;
            }
            final int num = random.nextInt(100);
            if (num < percent) {
                if (!getOnly) {
                    happened++;
                }
                return delay;
            }
            return 0;
        }

        int getDelayValue() {
            return delay;
        }

        int getHappened() {
            return happened;
        }
    }

    /**
     * Subclasses queue objects with addDelayedObject and run execute repeatedly; each run releases
     * those whose time has come, in queue order.
     */
    public abstract static class DelayTask<T> extends Task {

        protected final LinkedBlockingQueue<DelayedObject> obj_queue = new LinkedBlockingQueue<DelayedObject>();
        protected final int delay;

        protected DelayTask(final int delay) {
            this.delay = delay;
        }

        public void addDelayedObject(final T obj) {
            if (obj != null) {
                obj_queue.offer(new DelayedObject(obj));
            }
        }

        /**
         * Removes through the iterator, which LinkedBlockingQueue allows while other threads keep
         * offering; objects offered during a pass may or may not be seen until the next one. With
         * delay 50, an object added at time 1000 is released by the first run at 1050 or later.
         */
        @Override
        protected void execute() throws InterruptedException {
            final long now = System.currentTimeMillis();
            final Iterator<DelayedObject> it = obj_queue.iterator();
            while (it.hasNext()) {
                final DelayedObject delay_obj = it.next();
                if (delay_obj.isDelayOver(now)) {
                    it.remove();
                    afterDelay(delay_obj.obj);
                }
            }
        }

        protected abstract void afterDelay(T obj);

        class DelayedObject {

            final T obj;
            final long start;
            final long end;

            /**
             * The deadline is fixed when the object is queued, using the task's delay.
             */
            DelayedObject(final T obj) {
                this.obj = obj;
                start = System.currentTimeMillis();
                end = start + delay;
            }

            boolean isDelayOver(final long now) {
                if (end <= now) {
                    return true;
                }
                return false;
            }
        }
    }

    public NioTestSwitches setDelay(final int index, final int delay) {
        return setDelay(index, delay, 100);
    }

    /**
     * count is unlimited, so the delay applies for as long as the switch stays on.
     */
    public NioTestSwitches setDelay(final int index, final int delay, final int percent) {
        return turnOn(index, Integer.MAX_VALUE, percent, delay);
    }

    public int getDelay(final int index) {
        return getDelay(index, false);
    }

    private void checkIndex(final int index) {
        if (index < 0 || index >= switches.length) {
            throw new SystemException("INDEX_IS_NEGATIVE_OR_GREATER_THEN_CAPACITY").addScene("Index", index)
                            .addScene("Capacity", switches.length);
        }
    }

    /**
     * A slot that was never turned on, or was turned off, reports no delay instead of failing.
     */
    public int getDelay(final int index, final boolean getOnly) {
        checkIndex(index);
        final Switch sw = switches[index];
        if (sw == null) {
            return 0;
        }
        return sw.getDelay(getOnly);
    }

    public int getDelayValue(final int index) {
        checkIndex(index);
        final Switch sw = switches[index];
        if (sw == null) {
            return 0;
        }
        return sw.getDelayValue();
    }

    public int getHappened(final int index) {
        checkIndex(index);
        final Switch sw = switches[index];
        if (sw == null) {
            return 0;
        }
        return sw.getHappened();
    }

    public boolean testOn(final int index) {
        return testOn(index, false);
    }

    public boolean testOn(final int index, final boolean getOnly) {
        checkIndex(index);
        final Switch sw = switches[index];
        if (sw == null) {
            return false;
        }
        return sw.isOn(getOnly);
    }

    /**
     * Counts a hit the caller decided on itself, under the same lock as Switch so the tally is not
     * lost against isOn or getDelay.
     */
    public void happenedOnce(final int index) {
        checkIndex(index);
        final Switch sw = switches[index];
        if (sw != null) {
            synchronized (sw) {
                sw.happened++;
            }
        }
    }

    public NioTestSwitches turnOn(final int index) {
        return turnOn(index, Integer.MAX_VALUE, 100, 0);
    }

    public NioTestSwitches turnOn(final int index, final int count) {
        return turnOn(index, count, 100, 0);
    }

    public NioTestSwitches turnOn(final int index, final int count, final int percent) {
        return turnOn(index, count, percent, 0);
    }

    /**
     * Replaces any existing switch, so its happened tally restarts from zero. percent must be 1 to
     * 100; a count of zero or less makes isOn always false.
     */
    private NioTestSwitches turnOn(final int index, final int count, final int percent, final int delay) {
        if (index < 0 || index >= switches.length) {
            throw new SystemException("INDEX_IS_NEGATIVE_OR_GREATER_THEN_CAPACITY").addScene("Index", index)
                            .addScene("Capacity", switches.length);
        }
        if (percent <= 0 || percent > 100) {
            throw new SystemException("RATIO_IS_NEGATIVE_OR_GREATER_THEN_100").addScene("Ratio", percent);
        }
        final Switch sw = new Switch(count, percent, delay);
        switches[index] = sw;
        return this;
    }

    public NioTestSwitches turnOff(final int index) {
        if (index < 0 || index >= switches.length) {
            throw new SystemException("INDEX_IS_NEGATIVE_OR_GREATER_THEN_CAPACITY").addScene("Index", index)
                            .addScene("Capacity", switches.length);
        }
        // Afterwards testOn returns false, and getDelay and getHappened return 0 for the slot.
        switches[index] = null;
        return this;
    }

    /**
     * Empties every slot of this instance but keeps it in the registry under its name.
     */
    public void clear() {
        for (int i = 0; i < switches.length; i++) {
            switches[i] = null;
        }
    }
}
