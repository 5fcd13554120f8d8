/*
 * Opens buffered file streams, zip readers and MD5 digests through an injectable object, and
 * offers MonitoredInputStream, which counts the bytes that pass through it to callers.
 * createMonitoredFileInputStream chains a FileInputStream into a BufferedInputStream of the given
 * buffer size and then into the counting wrapper, so the count reflects what callers read, not
 * what the buffer prefetches.
 */
package tv.telnotec.tim.banca.virtual.utils.factories;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipInputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StreamFactory {
    @Inject
    public StreamFactory() {
    }

    public InputStream createFileInputStream(File file) throws FileNotFoundException {
        return new BufferedInputStream(new FileInputStream(file));
    }

    public InputStream createFileInputStream(File file, int size) throws FileNotFoundException {
        return new BufferedInputStream(new FileInputStream(file), size);
    }

    public MonitoredInputStream createMonitoredFileInputStream(File file, int size) throws FileNotFoundException {
        return new MonitoredInputStream(createFileInputStream(file, size));
    }

    /**
     * With append true, writes go after the file's existing content; with false, the file is
     * truncated when opened.
     */
    public OutputStream  createFileOutputStream(File file, boolean append) throws FileNotFoundException {
        return new BufferedOutputStream(new FileOutputStream(file, append));
    }

    public OutputStream createFileOutputStream(File file, boolean append, int size) throws FileNotFoundException {
        return new BufferedOutputStream(new FileOutputStream(file, append), size);
    }

    public ZipInputStream createZipInputStream(InputStream inputStream) {
        return new ZipInputStream(inputStream);
    }

    /**
     * MessageDigest.getInstance returns a new digest object on each call, so separate callers hash
     * independently.
     */
    public MessageDigest getMD5Digest() throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("MD5");
    }

    public static class MonitoredInputStream extends InputStream {
        private final InputStream _fos;
        /**
         * Running total of bytes handed to callers by the read methods.
         */
        private int _bytesRead = 0;

        public MonitoredInputStream(InputStream stream) throws FileNotFoundException {
            _fos = stream;
        }

        @Override
        public int read() throws IOException {
            int data = _fos.read();
            // The value -1 marks end of stream and is not a byte, so it is skipped; e.g. reading
            // three bytes and then hitting the end leaves the count at 3.
            if (data != -1) {
                _bytesRead++;
            }
            return data;
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            int result = _fos.read(buffer);
            _bytesRead += result;
            return result;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            // The count grows by whatever the wrapped stream reports; e.g. asking for 100 bytes
            // when 40 remain adds 40.
            int result = _fos.read(buffer, offset, length);
            _bytesRead += result;
            return result;
        }

        @Override
        public void close() throws IOException {
            // Closing the wrapper closes the wrapped buffered stream and, through it, the file.
            _fos.close();
            super.close();
        }
    }
}
