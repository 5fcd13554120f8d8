/*
 * Runs each submitted Runnable on a cached thread pool whose threads are named by
 * ThreadUtils.getNamedThreadFactory.
 */
package tv.telnotec.tim.banca.virtual.utils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BackgroundExecutor implements Executor {
    /**
     * A cached pool reuses idle threads and otherwise starts a new one, so it sets no cap on
     * running tasks.
     */
    private Executor _instance = Executors.newCachedThreadPool(ThreadUtils.getNamedThreadFactory("BackgroundExecutor"));

    @Inject
    public BackgroundExecutor() {}

    @Override
    public void execute(Runnable command) {
        _instance.execute(command);
    }
}
