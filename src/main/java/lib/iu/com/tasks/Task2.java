package lib.iu.com.tasks;

public abstract class Task2{

    public abstract void run();
}
