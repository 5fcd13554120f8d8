package dorlaza.iu.com.amlibrary.common;

import androidx.core.content.FileProvider;

/**
 * Wrapper for FileProvider class
 */
public class IUFileProvider extends FileProvider {
}
