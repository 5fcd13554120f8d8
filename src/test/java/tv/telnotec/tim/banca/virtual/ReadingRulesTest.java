package tv.telnotec.tim.banca.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Rect;
import android.net.Uri;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import tv.telnotec.tim.banca.virtual.folioview.FolioActivity;
import tv.telnotec.tim.banca.virtual.foliomodel.ButtonOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.MatchOverlayBinding;
import tv.telnotec.tim.banca.virtual.foliomodel.MultiStateOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.Tile;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.FolioReaderException;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.FolioXmlReader;
import tv.telnotec.tim.banca.virtual.folioview.controller.NavigationController;
import tv.telnotec.tim.banca.virtual.library.FolioOpenController;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.vo.ArticleDescriptor;

/** The rules the reading view rests on: Folio.xml, the reading order. */
public class ReadingRulesTest extends ReadingTestBase {

    /**
     * Reads an article's Folio.xml from text as if from the folder /article, so asset sources
     * resolve under it.
     */
    private ArticleDescriptor read(String xml, boolean rightBinding) throws FolioReaderException {
        return get(FolioXmlReader.class).readArticleFolioXml(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
                new File("/article"), rightBinding);
    }

    /**
     * A right-bound folio shows a horizontal article's pages from the right, each overlay moving
     * with its page; a button's images take its size; a slideshow's button selects itself on its
     * slide's state.
     */
    @Test
    public void folioXmlPlacesPagesAndOverlaysOnScreen() throws Exception {
        // Target 1024x768; in portrait each page is 768 wide and 1024 high.
        ArticleDescriptor article = read("<article id='a' targetDimensions='1024x768'><portrait layout='horizontal'>"
                + "<asset source='1.png'/><asset source='2.png'/>"
                + "<overlay type='button' id='b' x='800' y='10' width='100' height='50'><normal source='b.png'/></overlay>"
                + "<overlay type='slideshow' id='s' x='10' y='100' width='300' height='200'><asset id='one' source='1.png'/>"
                + "<asset id='two' source='2.png'/><button x='0' y='210' width='40' height='40' default='one' target='two'/></overlay>"
                + "</portrait></article>", true);
        List<Tile> tiles = article.portraitTiles;
        // Right-bound, the first tile is the last page, 2.png.
        assertEquals(Uri.fromFile(new File("/article/2.png")), tiles.get(0).content.uri);
        // The second tile, page 1, lies one page width on: x from 768 to 1536.
        assertEquals(new Rect(768, 0, 1536, 1024), tiles.get(1).bounds);

        ButtonOverlay button = (ButtonOverlay) tiles.get(0).overlays.get(0);
        // x=800 falls on page 2, which is tile 0 at offset 0: 800 - 768 = 32.
        assertEquals(new Rect(32, 10, 132, 60), button.portraitBounds);
        // The image has no size of its own, so it takes the button's 100x50.
        assertEquals(100, button.portraitNormalAsset.size.width);
        assertEquals(50, button.portraitNormalAsset.size.height);

        MultiStateOverlay slideshow = (MultiStateOverlay) tiles.get(1).overlays.get(0);
        // x=10 falls on page 1, which is tile 1 at 768: 10 + 768 = 778.
        assertEquals(new Rect(778, 100, 1078, 300), slideshow.portraitBounds);
        // The states keep the order they have in the XML.
        assertEquals(List.of("one", "two"), List.copyOf(slideshow.states.keySet()));
        ButtonOverlay slideButton = (ButtonOverlay) tiles.get(1).overlays.get(1);
        // The slideshow's button is placed from the slideshow's corner: 778 + 0, 100 + 210 = 310,
        // then 40x40.
        assertEquals(new Rect(778, 310, 818, 350), slideButton.portraitBounds);
        // The second binding selects the button while the slideshow shows its target, "two".
        MatchOverlayBinding selected = (MatchOverlayBinding) slideButton.bindings.get(1);
        assertEquals("selected", selected.attributeToSet);
        assertEquals("two", selected.valueToMatch);
    }

    /** An article lacking a required attribute is refused; overlays this viewer does not show are passed over. */
    @Test
    public void folioXmlRefusesWhatItLacksAndSkipsWhatItDoesNotShow() throws Exception {
        try {
            read("<article id='a'><portrait><asset source='1.png'/></portrait></article>", false);
            fail("an article without targetDimensions was read");
        } catch (FolioReaderException expected) {
            // The reader's error wraps the cause, which names the missing attribute.
            assertTrue(expected.getCause().getMessage().contains("targetDimensions"));
        }
        ArticleDescriptor article = read("<article id='a' targetDimensions='1024x768'><portrait><asset source='1.png'/>"
                + "<overlay type='ad' id='x' width='10' height='10'/></portrait></article>", false);
        // An ad overlay is dropped, not refused: the article reads with no overlays.
        assertTrue(article.portraitTiles.get(0).overlays.isEmpty());
    }

    /** A right-bound folio opens at its first article, shown rightmost; the next article is to its left. */
    @Test
    public void aRightBoundFolioReadsFromTheRight() throws Exception {
        File folder = copyReadingFolio(app.getFilesDir());
        File folioXml = new File(folder, "Folio.xml");
        // Makes the copied folio right-bound by adding the attribute to its root tag.
        Files.writeString(folioXml.toPath(), Files.readString(folioXml.toPath()).replace("<folio ", "<folio isRightBinding='true' "));
        openLibrary();
        get(FolioOpenController.class).openFolio(folder);
        awaitFolio((FolioActivity) followStart());
        List<Article> screen = folio().getArticles();
        // The articles are listed in screen order, left to right: the first, "pages", is
        // rightmost, at 2 of 3.
        assertEquals("pages", screen.get(articleInView()).getId());
        assertEquals(2, articleInView());
        get(NavigationController.class).handleGoToUri(Uri.parse("goto://FolioNavigation/nextArticle"));
        settle();
        assertEquals("web", screen.get(articleInView()).getId());
    }
}
