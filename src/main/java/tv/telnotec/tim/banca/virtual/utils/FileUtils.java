package tv.telnotec.tim.banca.virtual.utils;

import android.os.Environment;
import android.os.StatFs;
import android.support.v4.os.EnvironmentCompat;
import android.util.Pair;

import com.google.common.io.Files;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.Normalizer;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;

@Singleton
public class FileUtils
{
    // Unicode normalization forms for cross-platform compatibility
    // NFD: Characters are decomposed and many diacritics are represented as separate characters.
    // NFC: Characters are composed, and decomposed characters of NFD will be combined to form composite characters.
    private static final Normalizer.Form[] UNICODE_NORMALIZATION_FORMS = new Normalizer.Form[] {Normalizer.Form.NFD, Normalizer.Form.NFC};
    /**
     * Unit labels are indexed by powers of 1024: 0 is bytes up to 4 for terabytes. They are read
     * from resources once, when the class loads.
     */
    private static final String[] FILE_SIZE_UNITS = new String[]{
            MainApplication.getResourceString(R.string.bytes),
            MainApplication.getResourceString(R.string.kb),
            MainApplication.getResourceString(R.string.mb),
            MainApplication.getResourceString(R.string.gb),
            MainApplication.getResourceString(R.string.tb),};

    @Inject
    public FileUtils()
    {

    }

    /**
     * Deletes children first, because a directory must be empty before it can be deleted. The
     * filter applies at every level.
     */
    public boolean recursiveDelete(File file, FileFilter filter)
    {
        if(file == null)
        {
            throw new NullPointerException();
        }

        boolean childFilesDeleted = true;
        File[] childFiles;

        if(file.isDirectory() && (childFiles = file.listFiles()) != null)
        {
            for(File childFile : childFiles)
            {
                // Keeps going after a failure so that as much as possible is still deleted, but
                // remembers that something failed.
                if(!recursiveDelete(childFile, filter) && childFilesDeleted)
                {
                    childFilesDeleted = false;
                }
            }
        }

        // A parent is kept when any child was not deleted. A file rejected by the filter counts as
        // success.
        if(childFilesDeleted && (filter == null || filter.accept(file)))
        {
            return file.delete();
        }

        return childFilesDeleted;
    }

    public File createTempFile(String prefix, String suffix, File directory) throws IOException
    {
        return File.createTempFile(prefix, suffix, directory);
    }

    public File createFile(final String name)
    {
        return new File(name);
    }

    public File createFile(final File directory, final String fileName)
    {
        return new File(directory, fileName);
    }

    public File appendPathToFile(final File file, final String path)
    {
        return createFile(file.getAbsolutePath() + File.separatorChar + path);
    }

    public StatFs createStatFs(final String path)
    {
        return new StatFs(path);
    }

    public boolean pathExists(String filePath)
    {
        return new File(filePath).exists();
    }

    /**
     * Normalizes a file path using Unicode normalization forms if the given file path does not exist.
     * The forms in UNICODE_NORMALIZATION_FORMS are tried in order and the first normalized path
     * that exists is returned.
     *
     * @param filePath String path that may contain accented characters.
     * @return the first existing normalized path, or the input value if none exists
     */
    public String normalizeUnicodeInFilePath(String filePath)
    {
        // The path as given is preferred; normalization is tried only when it does not exist.
        if(pathExists(filePath))
        {
            return filePath;
        }

        for(Normalizer.Form normalizationForm: UNICODE_NORMALIZATION_FORMS)
        {
            // A form the path already has would produce the same string, so it is skipped.
            if(Normalizer.isNormalized(filePath, normalizationForm))
            {
                continue;
            }

            String normalized = Normalizer.normalize(filePath, normalizationForm);
            if(pathExists(normalized))
            {
                return normalized;
            }
        }

        return filePath;
    }

    /**
     * @param fileSize long value of file size, in [bytes]
     *
     * @return Pair<String, String> representing file size where key represents a readable value (for ex. "385.7")
     * and its mapped value is the "metric unit", for example "MB"
     */
    public Pair<String, String> getReadableFileSize(long fileSize)
    {
        if(fileSize <= 0)
        {
            return new Pair<>("0", "");
        }

        // The unit index is the floor of log base 1024. For example, 395000 gives index 1, which
        // formats as "385.7" KB. Sizes of 1024^5 and above give an index past the unit table.
        int index = (int) (Math.log10(fileSize) / Math.log10(1024));
        DecimalFormat format = new DecimalFormat("#,##0.#");

        return new Pair<>(
                format.format(fileSize / Math.pow(1024, index)),
                FILE_SIZE_UNITS[index]);
    }

    @SuppressWarnings("deprecation")
    public boolean canWriteCompat(final File path)
    {
        if(path != null)
        {
            final String storageState = EnvironmentCompat.getStorageState(path);
            // An unknown storage state falls back to the file's own write permission.
            return Environment.MEDIA_MOUNTED.equals(storageState) ||
                   (Environment.MEDIA_UNKNOWN.equals(storageState) && path.canWrite());
        }
        return false;
    }

    /**
     * A null parent makes the first segment the root of the relative path. With no segments the
     * parent is returned unchanged.
     */
    public File buildPath(File parentDirectory, String... subs)
    {
        File buildPath = parentDirectory;

        for(String sub : subs)
        {
            if(buildPath == null)
            {
                buildPath = new File(sub);
            }
            else
            {
                buildPath = new File(buildPath, sub);
            }
        }

        return buildPath;
    }

    public File ensureDirExists(File dir)
    {
        if(!dir.exists())
        {
            // mkdirs also returns false when the directory already exists, so existence is checked
            // again before treating it as a failure.
            if(!dir.mkdirs())
            {
                // Cope with race condition (this directory may have come into existence since the previous check)
                if(!dir.exists())
                {
                    String message = "Failed to ensure existence of directory: %s";
                    DpsLog.v(DpsLogCategory.UTILS, message, dir);
                    dir = null;
                }
            }
        }

        // Returns null when the directory could not be created.
        return dir;
    }

    public String readFirstLine(File file, Charset charset) throws IOException
    {
        return Files.readFirstLine(file, charset);
    }

    public void write(byte from[], File file) throws IOException
    {
        Files.write(from, file);
    }

    public void touch(File file) throws IOException
    {
        Files.touch(file);
    }
}
