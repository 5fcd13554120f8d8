/*
 * Holds one shared, mutable list of StartupTask objects, obtained through the lazily created
 * getInstance.
 */
package lib.iu.com.tasks;

import java.util.ArrayList;

public class TaskRegistry {

    public static TaskRegistry instance;
    public static Object lock = new Object();

    // Lazily created singleton holding the registered tasks
    public static TaskRegistry getInstance() {
        if (instance == null) {
            synchronized (lock){
                // This second check under the lock stops a thread that waited on the lock from
                // replacing a registry another thread just created.
                if (instance == null){
                    instance = new TaskRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * A plain ArrayList that callers add to and read directly, with no locking in this class.
     */
    public ArrayList<StartupTask> tasks = new ArrayList<>();

}
