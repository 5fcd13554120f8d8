package tv.telnotec.tim.banca.virtual;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import tv.telnotec.tim.banca.virtual.library.CoverView;

/** Cover and preview images, in the library's grid and for the library page. */
public class PreviewTest extends PageTest {

    /** Each cover of the grid shows its folio's preview from the server. */
    @Test
    public void theCoversShowTheServedPreviews() throws Exception {
        openLibrary();
        // Previews load in the background; this waits until every visible cover has a bitmap.
        await(() -> visible(CoverView.class).stream().allMatch(cover -> image(cover) != null));
        for (CoverView cover : visible(CoverView.class)) {
            String number = ((TextView) cover.findViewById(R.id.cover_number)).getText().toString();
            // The sample covers are blue (free) and red (paid).
            int colour = image(cover).getPixel(image(cover).getWidth() / 2, image(cover).getHeight() / 2);
            // The label is the message, naming the cover that fails.
            assertEquals(number, number.equals("Sample 1") ? 0xff1e5ac8 : 0xffc83c1e, colour);
        }
    }

    /** The page's preview transaction gives the file the cover was cached in. */
    @Test
    public void thePageGetsThePreviewFile() throws Exception {
        openLibraryPage();
        transaction("type: 'LibraryUpdateTransaction'");
        String preview = transaction("type: 'PreviewImageTransaction', folio: 'paid', isPortrait: true, width: 48, height: 64");
        File cached = new File(updates(preview).getString("previewImageURL"));
        // The cached file holds the served cover byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(folios, "paid/cover.png").toPath()), Files.readAllBytes(cached.toPath()));
    }

    private static Bitmap image(CoverView cover) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) cover.findViewById(R.id.cover_image)).getDrawable();
        // Null while no image is set yet, which is what the wait above polls.
        return drawable == null ? null : drawable.getBitmap();
    }
}
