package tv.telnotec.tim.banca.virtual;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import tv.telnotec.tim.banca.virtual.library.FolioOpenController;

/** What the app does with a folio whose Folio.xml files are broken or incomplete. */
public class FolioXmlErrorTest extends ViewerTestBase {

    /**
     * One article, a1; open() always makes its folder, with or without a Folio.xml in it.
     */
    private static final String FOLIO = "<folio id=\"local\" targetDimensions=\"1024x768\" orientation=\"portrait\"><article id=\"a1\"/></folio>";

    /**
     * A folio folder whose Folio.xml is not XML is not opened. One whose article lacks its
     * Folio.xml, or has one without the page size, opens, and the logging service hears that the
     * article could not be read (missing data, or an XML error).
     */
    @Test
    public void brokenOrIncompleteFolioXmlFiles() throws Exception {
        openLibrary();
        // "<folio id=" breaks off inside a tag, so it is not XML and the reader finishes at once.
        assertTrue(open("<folio id=", null).isFinishing());

        Activity reader = open(FOLIO, null);
        assertFalse(reader.isFinishing());
        // The report goes out in the background, so the count is awaited: one event, for the
        // missing article Folio.xml.
        await(() -> server.requests("/logClientEvent").size() == 1);
        assertTrue(server.requests("/logClientEvent").get(0).contains("errorType%3DmissingData"));
        reader.finish();

        // This article Folio.xml has no targetDimensions, which is reported as an XML error, the
        // second event.
        open(FOLIO, "<article id=\"a1\"><portrait><asset type=\"raster\" source=\"p.png\"/></portrait></article>");
        await(() -> server.requests("/logClientEvent").size() == 2);
        assertTrue(server.requests("/logClientEvent").get(1).contains("errorType%3DxmlParse"));
    }

    /** Opens a folio folder with these Folio.xml files (no article one when null), as the folder browser does. */
    private Activity open(String folioXml, String articleXml) throws Exception {
        // A new folder for each call, so the three opens of one test share no files.
        File folder = Files.createTempDirectory(app.getFilesDir().toPath(), "folio").toFile();
        new File(folder, "a1").mkdirs();
        Files.write(new File(folder, "Folio.xml").toPath(), folioXml.getBytes());
        if (articleXml != null) {
            Files.write(new File(folder, "a1/Folio.xml").toPath(), articleXml.getBytes());
        }
        get(FolioOpenController.class).openFolio(folder);
        return followStart();
    }
}
