/*
 * Base type for work run at startup; subclasses put that work in run.
 */
package lib.iu.com.tasks;

public abstract class StartupTask{

    public abstract void run();
}
