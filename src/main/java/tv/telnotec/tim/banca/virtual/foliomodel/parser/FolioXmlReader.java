package tv.telnotec.tim.banca.virtual.foliomodel.parser;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.foliomodel.Asset;
import tv.telnotec.tim.banca.virtual.foliomodel.AudioOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.BaseOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.BindableOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.ButtonOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.ChangeStateOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.foliomodel.HorizontalJustification;
import tv.telnotec.tim.banca.virtual.foliomodel.HtmlAsset;
import tv.telnotec.tim.banca.virtual.foliomodel.HyperlinkOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.ImageOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.ImagePanOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.ImageSequenceOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.LayoutType;
import tv.telnotec.tim.banca.virtual.foliomodel.MatchOverlayBinding;
import tv.telnotec.tim.banca.virtual.foliomodel.MultiStateOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.NextStateOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.OnEventOverlayBinding;
import tv.telnotec.tim.banca.virtual.foliomodel.OpenLinkAction;
import tv.telnotec.tim.banca.virtual.foliomodel.Overlay;
import tv.telnotec.tim.banca.virtual.foliomodel.OverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.OverlayActionGroup;
import tv.telnotec.tim.banca.virtual.foliomodel.OverlayEvent;
import tv.telnotec.tim.banca.virtual.foliomodel.PauseOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.PdfAsset;
import tv.telnotec.tim.banca.virtual.foliomodel.PlaySlideshowOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.RasterAsset;
import tv.telnotec.tim.banca.virtual.foliomodel.ResetOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.ScalingBehavior;
import tv.telnotec.tim.banca.virtual.foliomodel.ScrollableFrameOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.SetPropertyOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.SleepOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.StartOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.StopOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.SupportedOrientations;
import tv.telnotec.tim.banca.virtual.foliomodel.TargetDimension;
import tv.telnotec.tim.banca.virtual.foliomodel.Tile;
import tv.telnotec.tim.banca.virtual.foliomodel.VerticalJustification;
import tv.telnotec.tim.banca.virtual.foliomodel.VideoOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.WebviewOverlay;
import tv.telnotec.tim.banca.virtual.model.vo.ArticleDescriptor;
import tv.telnotec.tim.banca.virtual.model.vo.ArticleInstallationDescriptor;
import tv.telnotec.tim.banca.virtual.model.vo.FolioDescriptor;
import tv.telnotec.tim.banca.virtual.model.vo.FolioInstallationDescriptor;
import tv.telnotec.tim.banca.virtual.utils.Version;

/**
 * Reads Folio.xml files: the one in each article's folder (readArticleFolioXml) and the one at
 * the top of a folio folder (readFolioXml). The format, derived from the foliomodel classes:
 *
 * <pre>
 * &lt;article id="a1" targetDimensions="1024x768" orientations="always|portrait|landscape"
 *          formatVersion="2.0.0" targetViewerVersion="20.0" title="" description="" author=""
 *          kicker="" tocThumbnail="toc.png" isAdvertisement="false" hideFromToc="false"
 *          isTrustedContent="false" alwaysDisplayOverlays="true" enableZooming="false"&gt;
 *   &lt;portrait layout="vertical|horizontal" smoothScrolling="false" pages="-1"&gt;
 *     &lt;asset type="raster|pdf|web" source="page1.jpg" width="768" height="1024" page="0"&gt;
 *       &lt;thumbnail type="raster" source="thumb1.jpg" width="192" height="256"/&gt;   (browse view)
 *       &lt;scrubber type="raster" source="scrub1.jpg" width="96" height="128"/&gt;     (optional)
 *     &lt;/asset&gt; ...
 *     &lt;overlay type=".." id=".." x="0" y="0" width="100" height="50" description=".."&gt;..&lt;/overlay&gt; ...
 *   &lt;/portrait&gt;
 *   &lt;landscape ...&gt; the same for landscape &lt;/landscape&gt;
 * &lt;/article&gt;
 * </pre>
 *
 * The id is the article's part id (its folder's name). Each asset of an orientation is a tile
 * (a page), in reading order; pages are laid out one after the other, downwards for a vertical
 * layout and to the right for a horizontal one, each the size of its asset (width and height
 * default to the page size of targetDimensions). Sources are files relative to the article's
 * folder, or URLs. "pages" is -1 when the number of tiles gives the page count. Overlays are
 * placed in that space (x, y from the top left of the first page, unscaled) and belong to the
 * page holding their top left corner; the children of a container are placed in the container's
 * space. The tiles come in screen order: in a right-bound folio a horizontal article's pages are
 * shown from the right, so its tile list is reversed and each page, with its overlays, moves to
 * its place on screen.
 *
 * <pre>
 * Overlay types (type=) and what they hold (booleans are true|false, times in seconds):
 *  image       &lt;asset/&gt; [&lt;thumbnail/&gt; for a pdf asset] scaling="none|isomorphic|anisomorphic"
 *              verticalJustification="top|center|bottom" horizontalJustification="left|center|right"
 *              backgroundColor="#AARRGGBB" pdfBackgroundColor="#AARRGGBB"
 *  imagepan    &lt;asset/&gt; [&lt;viewport x y width height/&gt;] anchorX="0.5" anchorY="0.5"
 *  360         &lt;asset/&gt;... framesPerSecond circular swipe tap autoStart autoStartDelay loopCount
 *              stopAtLast reverse
 *  audio       url [&lt;play/&gt;... &lt;pause/&gt;... button images] autoStart autoStartDelay continueInBackground
 *  video       url playInContext showControls autoStart autoStartDelay hideWhenFinished allowPause
 *  webview     url autoStart autoStartDelay transparentBackground userInteraction scaleToFit
 *              hasSoftBottom trusted
 *  hyperlink   url description requestConfirmation openInApp upState downState (image sources)
 *  button      &lt;normal/&gt; &lt;down/&gt; &lt;disabled/&gt; &lt;selected/&gt; (images, of the button's size unless given) stateTransitionDuration (ms)
 *  container   &lt;overlay/&gt;... children, &lt;state id="s1" overlays="o1 o2"/&gt;... states, defaultState,
 *              &lt;event type="horizontalSwipe|verticalSwipe" handler="changeState|scroll" reverse/&gt;,
 *              hiddenUntilTriggered circular showScrollIndicators stateTransitionDuration (ms):
 *              with states it is a multi-state overlay, without a scrollable frame over its children
 *  slideshow   &lt;asset id=".."/&gt;... slides, [&lt;displayBounds x y width height/&gt;],
 *              &lt;button x y width height default="assetId" selected="assetId" target="assetId"
 *              stopEnabled/&gt;..., crossFade crossFadeDelay autoStart autoStartDelay loopCount (-1 endless)
 *              reverse tap swipe swipeStop autoTransitionDuration stopAtLast: a multi-state overlay
 *              with a state (an image) per slide, and its buttons beside it
 *  (ad, application and panorama overlays are not shown by this viewer and are skipped)
 * </pre>
 *
 * Buttons and containers hold bindings: &lt;onEvent event="click|doubleclick|enterview" source="id"&gt;
 * (source defaults to the overlay itself) with one action, or several run in sequence, and
 * &lt;match source="id" attributeToMatch="state" valueToMatch="s1" attributeToSet=".."
 * valueToSetIfMatch=".." valueToSetIfNoMatch=".."/&gt;. Actions: &lt;action type="changeState"
 * target state/&gt;, nextState (target forward stopAtEnd), setProperty (target property value),
 * sleep (time, ms), playSlideshow (target stopAtEnd delay reverse toggle transitionDuration, ms),
 * start (target stopAtEnd), stop, pause, reset (target), openLink (url requestConfirmation
 * openInApp), and &lt;group type="sequence|parallel"&gt; of actions; each takes loopCount.
 *
 * The top Folio.xml of a folio folder:
 * <pre>
 * &lt;folio id=".." magazineTitle=".." folioNumber=".." description=".." targetDimensions="1024x768"
 *        orientation="always" isRightBinding="false" formatVersion="2.0.0" targetViewerVersion="20.0"&gt;
 *   &lt;article id="a1" folder="a1" title=".." kicker=".." tocThumbnail=".." hideFromToc="false"/&gt; ...
 * &lt;/folio&gt;
 * </pre>
 * lists the articles in reading order, each in its folder (default: its id) holding its Folio.xml.
 */
@Singleton
public class FolioXmlReader {

	/**
	 * Holds no state. Each read builds its own Reader, so calls do not share parser state.
	 */
	@Inject
	public FolioXmlReader() {
	}

	/**
	 * A folio folder as an installed folio, its articles installed in their folders.
	 */
	public FolioDescriptor readFolioXml(InputStream stream, File folioRoot) throws FolioReaderException {
		try {
			Reader reader = new Reader(stream, folioRoot);
			reader.start("folio");
			FolioInstallationDescriptor folio = new FolioInstallationDescriptor();
			folio.id = reader.required("id");
			folio.magazineTitle = reader.attr("magazineTitle");
			folio.folioNumber = reader.attr("folioNumber");
			folio.description = reader.attr("description");
			folio.targetDimensions = TargetDimension.fromString(reader.required("targetDimensions"));
			folio.orientation = SupportedOrientations.fromString(reader.attr("orientation", "always"));
			folio.isRightBinding = reader.bool("isRightBinding", false);
			folio.formatVersion = Version.fromString(reader.attr("formatVersion", "2.0.0"));
			folio.targetViewerVersion = reader.version("targetViewerVersion");
			folio.root = folioRoot;
			// A folio read from a folder is already on the device: its server and installed
			// versions are both 1, and it is marked installed and free. Its articles are marked
			// the same way.
			folio.serverVersion = 1;
			folio.isInstalled = true;
			folio.installedVersion = 1;
			folio.isFree = true;

			int depth = reader.depth();
			int index = 0;
			// Elements other than article are passed over along with their children.
			while (reader.nextChild(depth)) {
				if (reader.is("article")) {
					ArticleInstallationDescriptor article = new ArticleInstallationDescriptor();
					article.id = reader.required("id");
					// index counts only article elements, so it follows reading order even if
					// other elements sit between them.
					article.index = index++;
					// An article's folder defaults to its id and is relative to the folio folder.
					article.root = new File(folioRoot, reader.attr("folder", article.id));
					article.title = reader.attr("title");
					article.kicker = reader.attr("kicker");
					article.description = reader.attr("description");
					article.tocThumbnail = reader.attr("tocThumbnail");
					article.hideFromToc = reader.bool("hideFromToc", false);
					article.isAdvertisement = reader.bool("isAdvertisement", false);
					article.serverVersion = 1;
					article.isInstalled = true;
					article.installedVersion = 1;
					folio.articleDescriptors.add(article);
				}
			}
			return folio;
		} catch (XmlPullParserException | IOException | IllegalArgumentException e) {
			throw new FolioReaderException(e);
		}
	}

	/**
	 * An article's metadata, pages, tiles and overlays.
	 */
	public ArticleDescriptor readArticleFolioXml(InputStream stream, File articleRoot, boolean isRightBinding) throws FolioReaderException {
		try {
			Reader reader = new Reader(stream, articleRoot);
			reader.start("article");
			ArticleDescriptor article = new ArticleDescriptor();
			article.id = reader.required("id");
			article.root = articleRoot;
			article.targetDimensions = TargetDimension.fromString(reader.required("targetDimensions"));
			article.formatVersion = Version.fromString(reader.attr("formatVersion", "2.0.0"));
			article.targetViewerVersion = reader.version("targetViewerVersion");
			article.title = reader.attr("title");
			article.description = reader.attr("description");
			article.author = reader.attr("author");
			article.kicker = reader.attr("kicker");
			article.tocThumbnail = reader.attr("tocThumbnail");
			article.isAdvertisement = reader.bool("isAdvertisement", false);
			article.hideFromToc = reader.bool("hideFromToc", false);
			article.isTrustedContent = reader.bool("isTrustedContent", false);
			article.alwaysDisplayOverlays = reader.bool("alwaysDisplayOverlays", true);
			article.enableZooming = reader.bool("enableZooming", false);
			String orientations = reader.attr("orientations");

			int depth = reader.depth();
			while (reader.nextChild(depth)) {
				if (reader.is("portrait") || reader.is("landscape")) {
					boolean portrait = reader.is("portrait");
					TargetDimension target = article.targetDimensions;
					// The narrow side of targetDimensions is the page width in portrait and the
					// page height in landscape.
					Dimension page = portrait ? new Dimension(target.narrowDimension, target.wideDimension)
							: new Dimension(target.wideDimension, target.narrowDimension);
					// Set before readTiles so every overlay read below fills this orientation's
					// bounds and assets.
					reader.portrait = portrait;
					LayoutType layout = LayoutType.fromString(reader.attr("layout", "vertical"));
					boolean smoothScrolling = reader.bool("smoothScrolling", false);
					int pages = reader.integer("pages", -1);
					// Only a horizontal article in a right-bound folio is laid out from the right.
					List<Tile> tiles = reader.readTiles(page, layout, isRightBinding && layout == LayoutType.HORIZONTAL);
					// A second element of the same orientation replaces the first.
					if (portrait) {
						article.portraitLayoutPolicy = layout;
						article.isPortraitSmoothscrolling = smoothScrolling;
						article.portraitPages = pages;
						article.portraitTiles = tiles;
					} else {
						article.landscapeLayoutPolicy = layout;
						article.isLandscapeSmoothscrolling = smoothScrolling;
						article.landscapePages = pages;
						article.landscapeTiles = tiles;
					}
				}
			}

			// An explicit orientations attribute wins. Otherwise they follow from which
			// orientation elements appeared, even ones holding no assets, since those still give a
			// non-null, empty tile list.
			if (orientations != null) {
				article.orientations = SupportedOrientations.fromString(orientations);
			} else if (article.portraitTiles != null) {
				article.orientations = article.landscapeTiles != null ? SupportedOrientations.BOTH : SupportedOrientations.PORTRAIT_ONLY;
			} else {
				article.orientations = article.landscapeTiles != null ? SupportedOrientations.LANDSCAPE_ONLY : SupportedOrientations.NONE;
			}
			return article;
		} catch (XmlPullParserException | IOException | IllegalArgumentException e) {
			throw new FolioReaderException(e);
		}
	}

	/**
	 * Walks one document; portrait tells which orientation's fields the overlays being read fill.
	 */
	private static class Reader {
		private final XmlPullParser _parser;
		private final File _root;
		/**
		 * Starts at portrait; readArticleFolioXml sets it for each orientation element.
		 */
		boolean portrait = true;

		Reader(InputStream stream, File root) throws XmlPullParserException {
			_parser = Xml.newPullParser();
			// A null encoding lets the parser determine it from the input and its XML declaration.
			_parser.setInput(stream, null);
			_root = root;
		}

		void start(String rootName) throws XmlPullParserException, IOException {
			// Skips leading whitespace to the root element; require throws XmlPullParserException
			// if it is not rootName.
			_parser.nextTag();
			_parser.require(XmlPullParser.START_TAG, null, rootName);
		}

		int depth() {
			return _parser.getDepth();
		}

		boolean is(String name) {
			return name.equals(_parser.getName());
		}

		/**
		 * Moves to the next child element of the element at the given depth; false at its end.
		 * Children of elements that were not read are passed over.
		 */
		boolean nextChild(int depth) throws XmlPullParserException, IOException {
			while (true) {
				int event = _parser.next();
				// getDepth is depth + 1 at a direct child's start tag and depth at the parent's
				// own end tag; text and deeper events are passed over.
				if (event == XmlPullParser.START_TAG && _parser.getDepth() == depth + 1) {
					return true;
				}
				// END_DOCUMENT also ends the walk, so a walk cannot run past the input.
				if ((event == XmlPullParser.END_TAG && _parser.getDepth() == depth) || event == XmlPullParser.END_DOCUMENT) {
					return false;
				}
			}
		}

		/**
		 * Looked up without a namespace; null when absent.
		 */
		String attr(String name) {
			return _parser.getAttributeValue(null, name);
		}

		String attr(String name, String defaultValue) {
			String value = attr(name);
			return value == null ? defaultValue : value;
		}

		String required(String name) {
			String value = attr(name);
			if (value == null) {
				throw new IllegalArgumentException("<" + _parser.getName() + "> lacks " + name + " (line " + _parser.getLineNumber() + ")");
			}
			return value;
		}

		boolean bool(String name, boolean defaultValue) {
			String value = attr(name);
			// Boolean.parseBoolean takes only "true", in any case, as true: "yes" or "1" read as
			// false, not as the default.
			return value == null ? defaultValue : Boolean.parseBoolean(value);
		}

		int integer(String name, int defaultValue) {
			String value = attr(name);
			return value == null ? defaultValue : Integer.parseInt(value);
		}

		float number(String name, float defaultValue) {
			String value = attr(name);
			return value == null ? defaultValue : Float.parseFloat(value);
		}

		int color(String name, int defaultValue) {
			String value = attr(name);
			return value == null ? defaultValue : Color.parseColor(value);
		}

		Version version(String name) {
			String value = attr(name);
			return value == null ? FolioXmlParserConstants.DEFAULT_TARGET_VIEWER_VERSION : Version.fromString(value);
		}

		Rect rect() {
			int x = integer("x", 0);
			int y = integer("y", 0);
			// width and height are required and measured from x and y: x 10 with width 100 gives
			// left 10 and right 110.
			return new Rect(x, y, x + Integer.parseInt(required("width")), y + Integer.parseInt(required("height")));
		}

		Uri uri(String reference) {
			if (reference == null) {
				return null;
			}
			// References containing "://" or starting with mailto:, navto: or goto: stay as URIs.
			// Anything else is a path under the root folder, so "page1.jpg" becomes a file URI
			// inside that folder.
			return reference.contains("://") || reference.startsWith("mailto:") || reference.startsWith("navto:")
					|| reference.startsWith("goto:") ? Uri.parse(reference) : Uri.fromFile(new File(_root, reference));
		}

		/**
		 * The asset the current element describes; its size defaults to the given one.
		 */
		Asset asset(Dimension defaultSize) {
			Uri uri = uri(required("source"));
			// Only a width attribute overrides the default size. With width but no height, the
			// height is 0, which Dimension.isNull counts as empty. defaultSize may be null,
			// leaving the asset without a size.
			Dimension size = attr("width") == null ? defaultSize : new Dimension(integer("width", 0), integer("height", 0));
			switch (AssetType.fromString(attr("type", "raster"))) {
				case PDF:
					return new PdfAsset(uri, integer("page", 0), size);
				case HTML:
					return new HtmlAsset(uri, size);
				default:
					return new RasterAsset(uri, size);
			}
		}

		List<Tile> readTiles(Dimension pageSize, LayoutType layout, boolean fromTheRight) throws XmlPullParserException, IOException {
			List<Asset[]> assets = new ArrayList<Asset[]>();
			List<Overlay> overlays = new ArrayList<Overlay>();
			int depth = depth();
			while (nextChild(depth)) {
				if (is("asset")) {
					// Index 0 is the page, 1 its thumbnail, 2 its scrubber. A repeated thumbnail
					// or scrubber replaces the earlier one.
					Asset[] renditions = new Asset[3];
					renditions[0] = asset(pageSize);
					int assetDepth = depth();
					while (nextChild(assetDepth)) {
						if (is("thumbnail")) {
							renditions[1] = asset(null);
						} else if (is("scrubber")) {
							renditions[2] = asset(null);
						}
					}
					assets.add(renditions);
				} else if (is("overlay")) {
					overlays.addAll(overlay());
				}
			}

			// Pages are authored in reading order; a right-bound horizontal article shows them
			// from the right, so its tiles are listed (and placed) in the reverse order, and each
			// overlay moves with its page.
			int count = assets.size();
			// Each page's rectangle as authored, in reading order: pages abut along the layout
			// axis, each the size of its main asset. Three 1024x768 pages laid out horizontally
			// give x ranges 0-1024, 1024-2048 and 2048-3072.
			Rect[] authored = new Rect[count];
			int offset = 0;
			for (int i = 0; i < count; i++) {
				Dimension size = assets.get(i)[0].size;
				if (layout == LayoutType.HORIZONTAL) {
					authored[i] = new Rect(offset, 0, offset + size.width, size.height);
					offset += size.width;
				} else {
					authored[i] = new Rect(0, offset, size.width, offset + size.height);
					offset += size.height;
				}
			}
			Tile[] tiles = new Tile[count];
			int screenOffset = 0;
			// tiles is indexed by authored page, while each Tile gets its screen position. From
			// the right, position 0 holds the last page and is moved to x 0; with the three pages
			// above, page 0 ends up at x 2048. offsetTo also sets top to 0, which holds because
			// only horizontal layouts are read from the right.
			for (int position = 0; position < count; position++) {
				int page = fromTheRight ? count - 1 - position : position;
				Rect bounds = authored[page];
				if (fromTheRight) {
					bounds = new Rect(bounds);
					bounds.offsetTo(screenOffset, 0);
					screenOffset += bounds.width();
				}
				tiles[page] = new Tile(position, assets.get(page)[0], bounds, assets.get(page)[1], assets.get(page)[2]);
			}

			// Only top-level overlays and slideshow buttons are in this list. Children of
			// containers stay in their container's space and are not moved.
			for (Overlay overlay : overlays) {
				Rect bounds = portrait ? overlay.portraitBounds : overlay.landscapeBounds;
				int page = 0;
				for (int i = 0; i < count; i++) {
					// Rect.contains is half-open and false for an empty rect, so a corner at x
					// 1024 belongs to the second page. An overlay whose corner lies on no page
					// goes to the first authored page.
					if (authored[i].contains(bounds.left, bounds.top)) {
						page = i;
						break;
					}
				}
				if (count > 0) {
					// The overlay's own Rect is shifted in place by its page's move: in the
					// example, an overlay at x 100 on page 0 goes to x 2148. When pages keep their
					// order the shift is zero. With no pages at all, overlays are dropped.
					bounds.offset(tiles[page].bounds.left - authored[page].left, tiles[page].bounds.top - authored[page].top);
					tiles[page].overlays.add(overlay);
				}
			}
			List<Tile> screenOrder = new ArrayList<Tile>();
			for (int position = 0; position < count; position++) {
				// Lists the tiles by screen position, undoing the page indexing above.
				screenOrder.add(tiles[fromTheRight ? count - 1 - position : position]);
			}
			return screenOrder;
		}

		/**
		 * The overlays the current overlay element gives (a slideshow gives its buttons too; a
		 * type this viewer does not show gives none).
		 */
		List<Overlay> overlay() throws XmlPullParserException, IOException {
			List<Overlay> result = new ArrayList<Overlay>();
			// All attributes are read before any children are walked: once nextChild moves on, the
			// parser no longer stands on this element's start tag, so later attribute reads would
			// not see this element's attributes.
			OverlayType type = OverlayType.fromString(required("type"));
			String id = required("id");
			Rect bounds = rect();
			String description = attr("description");
			Overlay overlay;
			switch (type) {
				case IMAGE: overlay = imageOverlay(id, bounds); break;
				case IMAGE_PAN: overlay = imagePanOverlay(id, bounds); break;
				case IMAGE_SEQUENCE: overlay = imageSequenceOverlay(id, bounds); break;
				case AUDIO: overlay = audioOverlay(id, bounds); break;
				case VIDEO: overlay = videoOverlay(id); break;
				case WEBVIEW: overlay = webviewOverlay(id); break;
				case HYPERLINK: overlay = hyperlinkOverlay(id); break;
				// A button's images default to the button's size.
				case BUTTON: overlay = buttonOverlay(id, new Dimension(bounds.width(), bounds.height())); break;
				case CONTAINER: case SCROLLABLE_FRAME: overlay = containerOverlay(id); break;
				// A slideshow sets its own bounds and description and yields several overlays, so
				// it returns here.
				case SLIDESHOW: return slideshowOverlays(id, bounds, description);
				// Types not shown give nothing; the caller's nextChild passes over their child
				// elements.
				default: return result;
			}
			setBounds(overlay, bounds);
			overlay.contentDescriptionForAutomation = description;
			result.add(overlay);
			return result;
		}

		private void setBounds(Overlay overlay, Rect bounds) {
			if (portrait) {
				overlay.portraitBounds = bounds;
			} else {
				overlay.landscapeBounds = bounds;
			}
		}

		private Overlay imageOverlay(String id, Rect bounds) throws XmlPullParserException, IOException {
			ImageOverlay overlay = new ImageOverlay(id);
			overlay.scalingBehavior = ScalingBehavior.fromString(attr("scaling", "none"));
			overlay.verticalJustification = VerticalJustification.fromString(attr("verticalJustification", "center"));
			overlay.horizontalJustification = HorizontalJustification.fromString(attr("horizontalJustification", "center"));
			overlay.backgroundColor = color("backgroundColor", Color.TRANSPARENT);
			overlay.pdfBackgroundColor = color("pdfBackgroundColor", Color.WHITE);
			Dimension size = new Dimension(bounds.width(), bounds.height());
			// Images default to the overlay's size; the thumbnail accompanies a pdf asset.
			int depth = depth();
			while (nextChild(depth)) {
				if (is("asset")) {
					if (portrait) overlay.portraitAsset = asset(size); else overlay.landscapeAsset = asset(size);
				} else if (is("thumbnail")) {
					if (portrait) overlay.portraitPdfThumbnail = asset(size); else overlay.landscapePdfThumbnail = asset(size);
				}
			}
			return overlay;
		}

		private Overlay imagePanOverlay(String id, Rect bounds) throws XmlPullParserException, IOException {
			ImagePanOverlay overlay = new ImagePanOverlay(id);
			overlay.anchorPoint = new PointF(number("anchorX", 0.5f), number("anchorY", 0.5f));
			int depth = depth();
			while (nextChild(depth)) {
				if (is("asset")) {
					Asset asset = asset(new Dimension(bounds.width(), bounds.height()));
					if (portrait) overlay.portraitAsset = asset; else overlay.landscapeAsset = asset;
				} else if (is("viewport")) {
					if (portrait) overlay.portraitInitialViewport = rect(); else overlay.landscapeInitialViewport = rect();
				}
			}
			return overlay;
		}

		private Overlay imageSequenceOverlay(String id, Rect bounds) throws XmlPullParserException, IOException {
			ImageSequenceOverlay overlay = new ImageSequenceOverlay(id);
			overlay.framesPerSecond = number("framesPerSecond", 16);
			overlay.circularViewEnabled = bool("circular", true);
			overlay.swipeEnabled = bool("swipe", true);
			overlay.tapEnabled = bool("tap", true);
			overlay.autoStart = bool("autoStart", false);
			overlay.autoStartDelay = integer("autoStartDelay", 0);
			overlay.loopCount = integer("loopCount", 0);
			overlay.autoPlayStopAtLast = bool("stopAtLast", false);
			overlay.reverseImageOrder = bool("reverse", false);
			List<Asset> assets = assetList("asset", new Dimension(bounds.width(), bounds.height())).get("asset");
			if (portrait) overlay.portraitAssets = assets; else overlay.landscapeAssets = assets;
			return overlay;
		}

		private Overlay audioOverlay(String id, Rect bounds) throws XmlPullParserException, IOException {
			AudioOverlay overlay = new AudioOverlay(id);
			overlay.uri = uri(required("url"));
			overlay.autoStart = bool("autoStart", false);
			overlay.autoStartDelay = integer("autoStartDelay", 0);
			overlay.continuePlayingInBackground = bool("continueInBackground", false);
			Map<String, List<Asset>> images = assetList("play pause", new Dimension(bounds.width(), bounds.height()));
			if (portrait) {
				overlay.portraitPlayAssets = images.get("play");
				overlay.portraitPauseAssets = images.get("pause");
			} else {
				overlay.landscapePlayAssets = images.get("play");
				overlay.landscapePauseAssets = images.get("pause");
			}
			return overlay;
		}

		/**
		 * The assets of the child elements with the given names, by name.
		 */
		private Map<String, List<Asset>> assetList(String names, Dimension size) throws XmlPullParserException, IOException {
			Map<String, List<Asset>> assets = new LinkedHashMap<String, List<Asset>>();
			// Every requested name gets a list up front, so get() returns an empty list, not null,
			// for a name with no children. Children with other names are ignored.
			for (String name : names.split(" ")) {
				assets.put(name, new ArrayList<Asset>());
			}
			int depth = depth();
			while (nextChild(depth)) {
				if (assets.containsKey(_parser.getName())) {
					assets.get(_parser.getName()).add(asset(size));
				}
			}
			return assets;
		}

		private Overlay videoOverlay(String id) {
			VideoOverlay overlay = new VideoOverlay(id);
			overlay.uri = uri(required("url"));
			overlay.playInContext = bool("playInContext", true);
			overlay.showControlsByDefault = bool("showControls", false);
			overlay.autoStart = bool("autoStart", false);
			overlay.autoStartDelay = integer("autoStartDelay", 0);
			overlay.hideWhenFinishedPlaying = bool("hideWhenFinished", true);
			overlay.allowPause = bool("allowPause", true);
			return overlay;
		}

		private Overlay webviewOverlay(String id) {
			WebviewOverlay overlay = new WebviewOverlay(id);
			overlay.uri = uri(required("url"));
			overlay.autoStart = bool("autoStart", false);
			overlay.autoStartDelay = integer("autoStartDelay", 0);
			overlay.useTransparentBackground = bool("transparentBackground", false);
			overlay.userInteractionEnabled = bool("userInteraction", true);
			overlay.scaleContentToFit = bool("scaleToFit", false);
			overlay.hasSoftBottom = bool("hasSoftBottom", false);
			overlay.isTrustedContent = bool("trusted", false);
			return overlay;
		}

		private Overlay hyperlinkOverlay(String id) {
			HyperlinkOverlay overlay = new HyperlinkOverlay(id);
			overlay.uri = uri(required("url"));
			overlay.uriDescription = attr("description");
			overlay.requestNavigationConfirmation = bool("requestConfirmation", false);
			overlay.openInApplication = bool("openInApp", false);
			overlay.upStateAssetUri = uri(attr("upState"));
			overlay.downStateAssetUri = uri(attr("downState"));
			return overlay;
		}

		private Overlay buttonOverlay(String id, Dimension size) throws XmlPullParserException, IOException {
			ButtonOverlay overlay = new ButtonOverlay(id);
			overlay.stateTransitionDuration = integer("stateTransitionDuration", 500);
			int depth = depth();
			while (nextChild(depth)) {
				if (is("normal")) {
					if (portrait) overlay.portraitNormalAsset = asset(size); else overlay.landscapeNormalAsset = asset(size);
				} else if (is("down")) {
					if (portrait) overlay.portraitDownAsset = asset(size); else overlay.landscapeDownAsset = asset(size);
				} else if (is("disabled")) {
					if (portrait) overlay.portraitDisabledAsset = asset(size); else overlay.landscapeDisabledAsset = asset(size);
				} else if (is("selected") && !portrait) {
					overlay.landscapeSelectedAsset = asset(size);
				} else {
					// Any other child goes to binding(), which ignores what is neither onEvent nor
					// match.
					binding(overlay);
				}
			}
			return overlay;
		}

		/**
		 * A container with states is a multi-state overlay; without, a scrollable frame over its
		 * children, scrolling along its scroll events.
		 */
		private Overlay containerOverlay(String id) throws XmlPullParserException, IOException {
			ContainerOverlay container = new ContainerOverlay(id);
			container.defaultState = attr("defaultState");
			container.hiddenUntilTriggered = bool("hiddenUntilTriggered", false);
			container.circularViewEnabled = bool("circular", false);
			container.showScrollIndicators = bool("showScrollIndicators", true);
			container.stateTransitionDuration = integer("stateTransitionDuration", 500);
			int depth = depth();
			while (nextChild(depth)) {
				// Children are read with overlay() in the container's own space; a slideshow child
				// brings its buttons along.
				if (is("overlay")) {
					(portrait ? container.portraitChildren : container.landscapeChildren).addAll(overlay());
				} else if (is("state")) {
					Set<String> ids = new LinkedHashSet<String>();
					// An absent or blank overlays attribute gives no ids. "".trim().split("\\s+")
					// yields one empty string, hence the isEmpty test. Repeated ids collapse in
					// the set.
					for (String overlayId : attr("overlays", "").trim().split("\\s+")) {
						if (!overlayId.isEmpty()) {
							ids.add(overlayId);
						}
					}
					container.overlayStates.put(required("id"), ids);
				} else if (is("event")) {
					OverlayEvent event = new OverlayEvent();
					event.type = OverlayEvent.Type.fromString(required("type"));
					event.handler = OverlayEvent.Handler.fromString(attr("handler", "changeState"));
					event.reverseDirection = bool("reverse", false);
					container.overlayEvents.add(event);
				} else {
					binding(container);
				}
			}
			List<Overlay> children = portrait ? container.portraitChildren : container.landscapeChildren;
			// Any state element, even one listing no overlays, makes this a multi-state overlay.
			// Either kind takes the bindings.
			return container.overlayStates.isEmpty() ? scrollableFrame(container, children) : multiState(container, children);
		}

		private Overlay multiState(ContainerOverlay container, List<Overlay> children) {
			MultiStateOverlay overlay = new MultiStateOverlay(container.id);
			overlay.hiddenUntilTriggered = container.hiddenUntilTriggered;
			overlay.circularViewEnabled = container.circularViewEnabled;
			overlay.stateTransitionDuration = container.stateTransitionDuration;
			overlay.bindings.addAll(container.bindings);
			for (OverlayEvent event : container.overlayEvents) {
				// Only changeState events set the swipe. A later one replaces an earlier one, and
				// any type other than horizontalSwipe counts as vertical.
				if (event.handler == OverlayEvent.Handler.CHANGE_STATE) {
					if (event.type == OverlayEvent.Type.HORIZONTAL_SWIPE) {
						overlay.swipeBehavior = event.reverseDirection ? MultiStateOverlay.SwipeBehavior.HORIZONTAL_REVERSE : MultiStateOverlay.SwipeBehavior.HORIZONTAL;
					} else {
						overlay.swipeBehavior = event.reverseDirection ? MultiStateOverlay.SwipeBehavior.VERTICAL_REVERSE : MultiStateOverlay.SwipeBehavior.VERTICAL;
					}
				}
			}
			for (Map.Entry<String, Set<String>> stateEntry : container.overlayStates.entrySet()) {
				MultiStateOverlay.State state = new MultiStateOverlay.State(stateEntry.getKey(), overlay);
				// A state takes the children whose ids it lists, in the children's order, not the
				// listed order. A child listed by several states joins each, and ids matching no
				// child are dropped.
				for (Overlay child : children) {
					if (stateEntry.getValue().contains(child.id)) {
						(portrait ? state.portraitChildren : state.landscapeChildren).add(child);
					}
				}
				overlay.states.put(state.id, state);
			}
			// overlayStates is never empty here, so without defaultState the first of
			// overlay.states is taken; a defaultState naming no state gives null.
			overlay.defaultState = container.defaultState != null ? overlay.states.get(container.defaultState)
					: overlay.states.values().iterator().next();
			return overlay;
		}

		private Overlay scrollableFrame(ContainerOverlay container, List<Overlay> children) {
			ScrollableFrameOverlay overlay = new ScrollableFrameOverlay(container.id);
			overlay.showScrollIndicators = container.showScrollIndicators;
			overlay.bindings.addAll(container.bindings);
			for (OverlayEvent event : container.overlayEvents) {
				// Only scroll-handled events turn a scroll direction on; changeState ones are
				// ignored here.
				if (event.handler == OverlayEvent.Handler.SCROLL) {
					if (event.type == OverlayEvent.Type.HORIZONTAL_SWIPE) {
						overlay.allowHorizontalScroll = true;
					} else {
						overlay.allowVerticalScroll = true;
					}
				}
			}
			// The scrollable area runs from the origin to the furthest right and bottom child
			// edges: children ending at 300,200 and 150,500 give 0,0,300,500. With no children it
			// stays 0,0,0,0, and a child whose right or bottom is not above 0 adds nothing, since
			// Rect.union ignores empty rectangles.
			Rect content = new Rect(0, 0, 0, 0);
			for (Overlay child : children) {
				Rect bounds = portrait ? child.portraitBounds : child.landscapeBounds;
				content.union(0, 0, bounds.right, bounds.bottom);
			}
			(portrait ? overlay.portraitChildren : overlay.landscapeChildren).addAll(children);
			if (portrait) overlay.portraitScrollableBounds = content; else overlay.landscapeScrollableBounds = content;
			return overlay;
		}

		/**
		 * The slideshow as a multi-state overlay with an image per slide, and its buttons, each
		 * showing its slide and selected while that slide shows.
		 */
		private List<Overlay> slideshowOverlays(String id, Rect bounds, String description) throws XmlPullParserException, IOException {
			SlideshowOverlay slideshow = new SlideshowOverlay(id);
			slideshow.crossFadeImages = bool("crossFade", true);
			slideshow.crossFadeImageDelay = number("crossFadeDelay", 0.5f);
			slideshow.autoStart = bool("autoStart", false);
			slideshow.autoStartDelay = number("autoStartDelay", 0f);
			slideshow.loopCount = integer("loopCount", -1);
			slideshow.reverseImageOrder = bool("reverse", false);
			slideshow.tapEnabled = bool("tap", true);
			slideshow.swipeEnabled = bool("swipe", true);
			slideshow.swipeStop = bool("swipeStop", false);
			slideshow.autoTransitionDuration = number("autoTransitionDuration", 2.0f);
			slideshow.autoPlayStopAtLast = bool("stopAtLast", false);
			LinkedHashMap<String, Asset> assets = new LinkedHashMap<String, Asset>();
			SlideshowOverlay.Layout layout = new SlideshowOverlay.Layout();
			// Slides fill the whole overlay, in its own space, unless displayBounds is given.
			layout.displayBounds = new Rect(0, 0, bounds.width(), bounds.height());
			layout.buttons = new ArrayList<SlideshowOverlay.Button>();
			int depth = depth();
			while (nextChild(depth)) {
				if (is("asset")) {
					// Slides are keyed by id; a repeated id replaces the earlier slide but keeps
					// its first place in the order.
					assets.put(required("id"), asset(new Dimension(bounds.width(), bounds.height())));
				} else if (is("displayBounds")) {
					layout.displayBounds = rect();
				} else if (is("button")) {
					SlideshowOverlay.Button button = new SlideshowOverlay.Button();
					button.bounds = rect();
					button.defaultId = attr("default");
					button.selectedId = attr("selected");
					button.targetId = required("target");
					button.stopEnabled = bool("stopEnabled", false);
					layout.buttons.add(button);
				}
			}
			if (portrait) {
				slideshow.portraitAssets = assets;
				slideshow.portraitLayout = layout;
			} else {
				slideshow.landscapeAssets = assets;
				slideshow.landscapeLayout = layout;
			}

			MultiStateOverlay overlay = new MultiStateOverlay(id);
			setBounds(overlay, bounds);
			overlay.contentDescriptionForAutomation = description;
			// loopCount defaults to -1 (endless); any non-zero count wraps from the last slide to
			// the first.
			overlay.circularViewEnabled = slideshow.loopCount != 0;
			// crossFadeDelay is in seconds: the default 0.5 gives a 500 ms transition. Without
			// cross-fade, slides switch at once.
			overlay.stateTransitionDuration = slideshow.crossFadeImages ? Math.round(slideshow.crossFadeImageDelay * 1000) : 0;
			if (slideshow.swipeEnabled) {
				overlay.swipeBehavior = slideshow.reverseImageOrder ? MultiStateOverlay.SwipeBehavior.HORIZONTAL_REVERSE : MultiStateOverlay.SwipeBehavior.HORIZONTAL;
			}
			for (Map.Entry<String, Asset> slide : assets.entrySet()) {
				MultiStateOverlay.State state = new MultiStateOverlay.State(slide.getKey(), overlay);
				// Each slide is an image of its own, with an id such as "show/s1" for slide s1 of
				// overlay show. All slide images share the display bounds.
				ImageOverlay image = new ImageOverlay(id + "/" + slide.getKey());
				image.scalingBehavior = ScalingBehavior.ISOMORPHIC;
				if (portrait) {
					image.portraitBounds = layout.displayBounds;
					image.portraitAsset = slide.getValue();
					state.portraitChildren.add(image);
				} else {
					image.landscapeBounds = layout.displayBounds;
					image.landscapeAsset = slide.getValue();
					state.landscapeChildren.add(image);
				}
				overlay.states.put(state.id, state);
			}
			if (!overlay.states.isEmpty()) {
				List<MultiStateOverlay.State> states = new ArrayList<MultiStateOverlay.State>(overlay.states.values());
				// The first slide shows first, or the last when reversed. With no slides there is
				// no default state.
				overlay.defaultState = states.get(slideshow.reverseImageOrder ? states.size() - 1 : 0);
			}
			// A tap steps forward, or backward when reversed.
			if (slideshow.tapEnabled) {
				NextStateOverlayAction next = new NextStateOverlayAction(!slideshow.reverseImageOrder);
				next.target = id;
				overlay.bindings.add(onEvent(OnEventOverlayBinding.Type.CLICK, next));
			}
			// On entering view, wait autoStartDelay, then play one slide per
			// autoTransitionDuration. Seconds become ms: 1.5 gives 1500, and the default 2.0 gives
			// 2000.
			if (slideshow.autoStart) {
				PlaySlideshowOverlayAction play = new PlaySlideshowOverlayAction();
				play.target = id;
				play.delayInMs = Math.round(slideshow.autoTransitionDuration * 1000);
				play.stopAtEnd = slideshow.autoPlayStopAtLast;
				play.reverseDirection = slideshow.reverseImageOrder;
				play.stateTransitionDurationInMs = overlay.stateTransitionDuration;
				play.loopCount = slideshow.loopCount;
				SleepOverlayAction sleep = new SleepOverlayAction();
				sleep.timeInMs = Math.round(slideshow.autoStartDelay * 1000);
				OverlayActionGroup start = new OverlayActionGroup(OverlayActionGroup.Type.SEQUENCE);
				start.actions = new ArrayList<BaseOverlayAction>();
				start.actions.add(sleep);
				start.actions.add(play);
				overlay.bindings.add(onEvent(OnEventOverlayBinding.Type.ENTERVIEW, start));
			}

			List<Overlay> result = new ArrayList<Overlay>();
			result.add(overlay);
			int index = 0;
			for (SlideshowOverlay.Button button : layout.buttons) {
				ButtonOverlay buttonOverlay = new ButtonOverlay(id + "/button" + index++);
				Rect buttonBounds = new Rect(button.bounds);
				// Button rects are given in the slideshow's space and are moved into the page's,
				// beside the slideshow: a button at 10,10 on a slideshow at 100,200 lands at
				// 110,210. They are named id/button0, id/button1 and so on.
				buttonBounds.offset(bounds.left, bounds.top);
				setBounds(buttonOverlay, buttonBounds);
				if (portrait) {
					// Images come from the slides named by default and selected; ids that name no
					// slide give null.
					buttonOverlay.portraitNormalAsset = assets.get(button.defaultId);
					buttonOverlay.portraitDownAsset = assets.get(button.selectedId);
				} else {
					buttonOverlay.landscapeNormalAsset = assets.get(button.defaultId);
					buttonOverlay.landscapeDownAsset = assets.get(button.selectedId);
					buttonOverlay.landscapeSelectedAsset = assets.get(button.selectedId);
				}
				ChangeStateOverlayAction show = new ChangeStateOverlayAction();
				show.target = id;
				show.state = button.targetId;
				BaseOverlayAction action = show;
				// With stopEnabled, the slideshow's play is stopped before the slide is shown.
				if (button.stopEnabled) {
					StopOverlayAction stop = new StopOverlayAction();
					stop.target = id;
					OverlayActionGroup group = new OverlayActionGroup(OverlayActionGroup.Type.SEQUENCE);
					group.actions = new ArrayList<BaseOverlayAction>();
					group.actions.add(stop);
					group.actions.add(show);
					action = group;
				}
				buttonOverlay.bindings.add(onEvent(OnEventOverlayBinding.Type.CLICK, action));
				// Keeps the button selected while the slideshow's state is the button's target
				// slide.
				MatchOverlayBinding selected = new MatchOverlayBinding();
				selected.target = id;
				selected.attributeToMatch = "state";
				selected.valueToMatch = button.targetId;
				selected.attributeToSet = "selected";
				buttonOverlay.bindings.add(selected);
				result.add(buttonOverlay);
			}
			return result;
		}

		private static OnEventOverlayBinding onEvent(OnEventOverlayBinding.Type type, BaseOverlayAction action) {
			OnEventOverlayBinding binding = new OnEventOverlayBinding(type);
			binding.action = action;
			return binding;
		}

		/**
		 * Adds the binding the current element describes, if it is one.
		 */
		private void binding(BindableOverlay overlay) throws XmlPullParserException, IOException {
			if (is("onEvent")) {
				// source becomes the binding's target; null stands for the overlay itself.
				OnEventOverlayBinding binding = new OnEventOverlayBinding(OnEventOverlayBinding.Type.fromString(required("event")));
				binding.target = attr("source");
				List<BaseOverlayAction> actions = actions();
				// One action is used as it is. None or several are wrapped in a sequence group, so
				// an onEvent with no actions gets an empty group.
				if (actions.size() == 1) {
					binding.action = actions.get(0);
				} else {
					OverlayActionGroup group = new OverlayActionGroup(OverlayActionGroup.Type.SEQUENCE);
					group.actions = actions;
					binding.action = group;
				}
				overlay.bindings.add(binding);
			} else if (is("match")) {
				MatchOverlayBinding binding = new MatchOverlayBinding();
				binding.target = attr("source");
				binding.attributeToMatch = required("attributeToMatch");
				binding.valueToMatch = required("valueToMatch");
				binding.attributeToSet = attr("attributeToSet");
				binding.valueToSetIfMatch = attr("valueToSetIfMatch");
				binding.valueToSetIfNoMatch = attr("valueToSetIfNoMatch");
				overlay.bindings.add(binding);
			}
		}

		/**
		 * The actions among the children of the current element.
		 */
		private List<BaseOverlayAction> actions() throws XmlPullParserException, IOException {
			List<BaseOverlayAction> actions = new ArrayList<BaseOverlayAction>();
			int depth = depth();
			while (nextChild(depth)) {
				BaseOverlayAction action;
				// Children other than group and action are skipped; groups nest to any depth.
				if (is("group")) {
					OverlayActionGroup group = new OverlayActionGroup(OverlayActionGroup.Type.fromString(attr("type", "sequence")));
					// Read before actions() walks the children, since afterwards the parser is
					// past this group's start tag.
					int loopCount = integer("loopCount", 1);
					group.actions = actions();
					action = group;
					action.loopCount = loopCount;
				} else if (is("action")) {
					action = action();
				} else {
					continue;
				}
				actions.add(action);
			}
			return actions;
		}

		private BaseOverlayAction action() {
			String type = required("type");
			OverlayAction action;
			if (type.equals("changeState")) {
				ChangeStateOverlayAction changeState = new ChangeStateOverlayAction();
				changeState.state = required("state");
				action = changeState;
			} else if (type.equals("nextState")) {
				NextStateOverlayAction nextState = new NextStateOverlayAction(bool("forward", true));
				nextState.stopAtEnd = bool("stopAtEnd", false);
				action = nextState;
			} else if (type.equals("setProperty")) {
				SetPropertyOverlayAction setProperty = new SetPropertyOverlayAction();
				setProperty.propertyName = required("property");
				setProperty.propertyValue = attr("value");
				action = setProperty;
			} else if (type.equals("sleep")) {
				SleepOverlayAction sleep = new SleepOverlayAction();
				sleep.timeInMs = integer("time", 0);
				action = sleep;
			} else if (type.equals("playSlideshow")) {
				PlaySlideshowOverlayAction play = new PlaySlideshowOverlayAction();
				play.stopAtEnd = bool("stopAtEnd", false);
				play.delayInMs = integer("delay", 2000);
				play.reverseDirection = bool("reverse", false);
				play.toggle = bool("toggle", false);
				play.stateTransitionDurationInMs = integer("transitionDuration", 0);
				action = play;
			} else if (type.equals("start")) {
				StartOverlayAction start = new StartOverlayAction();
				start.stopAtEnd = bool("stopAtEnd", false);
				action = start;
			} else if (type.equals("stop")) {
				action = new StopOverlayAction();
			} else if (type.equals("pause")) {
				action = new PauseOverlayAction();
			} else if (type.equals("reset")) {
				action = new ResetOverlayAction();
			} else if (type.equals("openLink")) {
				action = new OpenLinkAction(uri(required("url")), bool("requestConfirmation", false), bool("openInApp", false));
			} else {
				// An unknown action type fails the whole read as FolioReaderException.
				throw new IllegalArgumentException("Unknown action type " + type);
			}
			action.target = attr("target");
			// Each action runs once unless loopCount says otherwise; times in these actions are in
			// ms.
			action.loopCount = integer("loopCount", 1);
			return action;
		}
	}
}
