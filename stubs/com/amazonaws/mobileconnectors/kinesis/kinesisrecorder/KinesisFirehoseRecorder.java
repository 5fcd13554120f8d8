// Stand-in for the AWS SDK's Kinesis Firehose recorder. It keeps each record on disk, in one file a
// delivery stream under the directory it is given, until submitAllRecords posts each stream's
// records to <endpoint><stream name> and deletes those that were taken. The endpoint is the app's
// manifest meta-data "com.amazonaws.firehose.endpoint" (the stand-in server in
// stubs/standin/location). Not the AWS SDK's code.
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import android.content.Context;
import android.content.pm.PackageManager;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class KinesisFirehoseRecorder {
    private static final String ENDPOINT_SETTING = "com.amazonaws.firehose.endpoint";
    private final File directory;
    private final Context context;

    /**
     * Region is ignored and nothing is signed here, while the AWS SDK's recorder signs with these
     * credentials and sends to that region's Firehose service.
     */
    public KinesisFirehoseRecorder(File directory, Regions region, CognitoCachingCredentialsProvider credentialsProvider) {
        this.directory = new File(directory, "firehose_records");
        this.context = credentialsProvider.getContext();
    }

    public void saveRecord(byte[] data, String streamName) throws IOException {
        synchronized (KinesisFirehoseRecorder.class) {
            directory.mkdirs();
            try (OutputStream out = new FileOutputStream(new File(directory, streamName), true)) {
                out.write(data);
            }
        }
    }

    public void submitAllRecords() throws IOException, PackageManager.NameNotFoundException {
        synchronized (KinesisFirehoseRecorder.class) {
            File[] streams = directory.listFiles();
            if (streams == null) {
                return;
            }
            String endpoint = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(ENDPOINT_SETTING);
            for (File stream : streams) {
                HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + stream.getName()).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(Files.readAllBytes(stream.toPath()));
                }
                int code = connection.getResponseCode();
                connection.disconnect();
                if (code / 100 != 2) {
                    throw new IOException("Firehose stream " + stream.getName() + " answered " + code);
                }
                stream.delete();
            }
        }
    }
}
