package app.concurrent;

/**
 * Holds a main-thread executor and pool sizes derived from the processor count.
 */
public final class ThreadPools {
    public static final ThreadPools INSTANCE = new ThreadPools();

    public static final int CORE_POOL_SIZE;

    public static final int MAX_POOL_SIZE;

    /**
     * Mode 0 posts work to the main looper.
     */
    public final ExecutorImpl lock = new ExecutorImpl(0);

    static {
        // With 4 processors, for example, the core size is 5 and the max size is 9.
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        CORE_POOL_SIZE = availableProcessors + 1;
        MAX_POOL_SIZE = availableProcessors * 2 + 1;
    }
}
