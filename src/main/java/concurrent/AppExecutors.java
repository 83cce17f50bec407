package concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One background executor for small database writes off the main thread.
 */
public class AppExecutors {

    private static AppExecutors instance;

    private final Executor diskIO = Executors.newSingleThreadExecutor();

    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public void execute(Runnable command) {
        diskIO.execute(command);
    }
}
