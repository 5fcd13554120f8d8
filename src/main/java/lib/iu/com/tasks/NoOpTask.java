package lib.iu.com.tasks;

public class NoOpTask extends Task2 {
    @Override
    public void run() {
    }

}
