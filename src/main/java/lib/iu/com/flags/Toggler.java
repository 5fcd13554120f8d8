package lib.iu.com.flags;

/**
 * Flag values read by the helpers.
 */
public class Toggler {
    public static final int defaultFlag = 0;
}
