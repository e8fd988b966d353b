// Stand-in for the Paper server: the server thread ticking 20 times a second, and async workers.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * A task made during tick N with delay d runs in tick N + max(d, 1), as in Bukkit: runTask runs on
 * the next tick. Timers run again every period ticks until cancelled.
 */
public final class StandInScheduler implements BukkitScheduler {

    private final class Task implements BukkitTask {
        private final int id = ids.incrementAndGet();
        private final Plugin owner;
        private final Runnable body;
        private final long period;
        private long nextRun;
        private volatile boolean cancelled;
        private boolean done;
        /** The host's tick waiters run after the tick's other tasks. */
        private boolean last;

        private Task(Plugin owner, Runnable body, long delay, long period) {
            this.owner = owner;
            this.body = body;
            this.period = period;
            this.nextRun = currentTick + Math.max(delay, 1);
        }

        private void run() {
            try {
                body.run();
            } catch (Throwable throwable) {
                server.getLogger().log(Level.WARNING, "Task #" + id + " for "
                        + (owner == null ? "the server" : owner.getName()) + " generated an exception", throwable);
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private final StandInServer server;
    private final AtomicInteger ids = new AtomicInteger();
    private final List<Task> tasks = new ArrayList<>();
    private final ExecutorService async = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Stand-in async worker");
        thread.setDaemon(true);
        return thread;
    });
    private volatile long currentTick;
    private volatile boolean running;
    private Thread thread;

    StandInScheduler(StandInServer server) {
        this.server = server;
    }

    void start() {
        running = true;
        thread = new Thread(this::loop, "Server thread");
        thread.setDaemon(true);
        thread.start();
    }

    private void loop() {
        long start = System.nanoTime();
        while (running) {
            tick();
            long wait = start + (currentTick + 1) * 50_000_000L - System.nanoTime();
            if (wait > 0) {
                try {
                    TimeUnit.NANOSECONDS.sleep(wait);
                } catch (InterruptedException exception) {
                    return;
                }
            }
        }
    }

    private void tick() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        synchronized (tasks) {
            tasks.removeIf(task -> task.cancelled || task.done);
            for (Task task : tasks) {
                if (task.nextRun <= currentTick) {
                    due.add(task);
                }
            }
        }
        due.sort((a, b) -> Boolean.compare(a.last, b.last));
        for (Task task : due) {
            if (task.cancelled) {
                continue;
            }
            task.run();
            if (task.period > 0) {
                task.nextRun = currentTick + task.period;
            } else {
                task.done = true;
            }
        }
    }

    boolean isRunning() {
        return running;
    }

    public boolean isPrimaryThread() {
        return Thread.currentThread() == thread;
    }

    /** Shuts the thread and the async workers down, giving running async work a few seconds. */
    void shutdown() {
        running = false;
        try {
            thread.join(2000);
            async.shutdown();
            async.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        }
    }

    private Task schedule(Plugin plugin, Runnable body, long delay, long period) {
        // Schedules even for a disabled plugin, where Bukkit throws IllegalPluginAccessException.
        Task task = new Task(plugin, body, delay, period);
        synchronized (tasks) {
            tasks.add(task);
        }
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A period of 0 or below repeats every tick here; Bukkit turns 0 into 1 but runs a
        // negative period only once.
        return schedule(plugin, task, delay, Math.max(period, 1));
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Task asyncTask = new Task(plugin, task, 0, -1);
        async.execute(() -> {
            if (!asyncTask.cancelled) {
                asyncTask.run();
            }
        });
        return asyncTask;
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        synchronized (tasks) {
            // Reaches only tasks in the tick list, so work queued by runTaskAsynchronously is not
            // cancelled, unlike Bukkit, which cancels a plugin's async tasks too.
            tasks.stream().filter(task -> task.owner == plugin).forEach(BukkitTask::cancel);
        }
    }

    // ── for the host ──────────────────────────────────────────────────────

    /** Runs work on the server thread (directly when already on it) and waits for its result. */
    public <T> T callSync(Callable<T> work) throws Exception {
        if (isPrimaryThread()) {
            return work.call();
        }
        CompletableFuture<T> result = new CompletableFuture<>();
        schedule(null, () -> {
            try {
                result.complete(work.call());
            } catch (Throwable throwable) {
                result.completeExceptionally(throwable);
            }
        }, 0, -1);
        return unwrap(result);
    }

    /** Runs work on an async worker, as the server does for logins and chat, and waits for it. */
    public <T> T callAsync(Callable<T> work) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        async.execute(() -> {
            try {
                result.complete(work.call());
            } catch (Throwable throwable) {
                result.completeExceptionally(throwable);
            }
        });
        return unwrap(result);
    }

    /** Runs work on the server thread without waiting (directly when already on it). */
    public void sync(Runnable work) {
        if (isPrimaryThread()) {
            work.run();
        } else {
            schedule(null, work, 0, -1);
        }
    }

    /** Waits until the server thread has finished the given number of further ticks. */
    public void waitTicks(int ticks) throws Exception {
        CompletableFuture<Void> done = new CompletableFuture<>();
        schedule(null, () -> done.complete(null), ticks, -1).last = true;
        unwrap(done);
    }

    private static <T> T unwrap(CompletableFuture<T> future) throws Exception {
        try {
            return future.get(60, TimeUnit.SECONDS);
        } catch (ExecutionException exception) {
            if (exception.getCause() instanceof Exception cause) {
                throw cause;
            }
            throw exception;
        }
    }
}
