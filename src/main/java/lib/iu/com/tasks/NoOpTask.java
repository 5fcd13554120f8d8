/*
 * A StartupTask whose run does nothing.
 */
package lib.iu.com.tasks;

public class NoOpTask extends StartupTask {
    @Override
    public void run() {
    }

}
