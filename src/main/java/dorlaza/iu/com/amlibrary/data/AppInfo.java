package dorlaza.iu.com.amlibrary.data;

/**
 * An app listed in DeviceUsage; the lists start empty and nothing fills them yet.
 */
public class AppInfo {
}
