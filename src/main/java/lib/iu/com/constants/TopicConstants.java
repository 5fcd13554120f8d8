package lib.iu.com.constants;

import java.util.Arrays;
import java.util.List;

/**
 * FCM topic names. A topic is "/topics/<name>-<organization>"; the second name is the one whose
 * messages refresh the remote config.
 */
public class TopicConstants {
    /**
     * Arrays.asList gives a fixed-size list: add or remove throws UnsupportedOperationException.
     * Order matters, because the second entry is the config topic.
     */
    public static final List<String> SYNC_TASK_NAMES = Arrays.asList("sync", "config");
}
