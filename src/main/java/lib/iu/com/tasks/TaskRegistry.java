package lib.iu.com.tasks;

import java.util.ArrayList;

import lib.iu.com.identity.AdMessageHelper;

public class TaskRegistry {

    public static TaskRegistry instance;
    public static Object lock = new Object();

    // Lazily created singleton holding the registered tasks
    public static TaskRegistry getInstance() {
        int state = AdMessageHelper.NO_FLAGS;
        if (instance == null) {
            synchronized (lock){
                if (instance == null){
                    instance = new TaskRegistry();
                }
            }
        }
        return instance;
    }

    public ArrayList<StartupTask> tasks = new ArrayList<>();

}
