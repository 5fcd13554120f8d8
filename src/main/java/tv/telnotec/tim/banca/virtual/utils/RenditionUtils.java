/*
 * Picks one folio descriptor per issue from a list, choosing the rendition that best fits this
 * device's display. filterFolioByRenditions groups descriptors by key and keeps a viewable one
 * when present. Otherwise compareFolioRenditions ranks two candidates: first by an exact display
 * match, then by being at least display-sized, then by pixel count or letterbox waste. Each
 * scoring helper returns a per-orientation map and counts only the orientations a descriptor
 * supports, treating a null support value as both.
 */
package tv.telnotec.tim.banca.virtual.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.foliomodel.SupportedOrientations;
import tv.telnotec.tim.banca.virtual.foliomodel.TargetDimension;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.model.Orientation;
import tv.telnotec.tim.banca.virtual.model.vo.FolioDescriptor;

@Singleton
public class RenditionUtils {
	
	@Inject DeviceUtils _deviceUtils;
	@Inject LibraryModel _libraryModel;
	@Inject FolioDescriptorUtils _folioDescriptorUtils;

	@Inject
	public RenditionUtils() {
		super();
	}

	/**
	 * Returns at most one descriptor per key, in HashMap order rather than input order, and an
	 * empty input gives an empty list. Display sizes and the default orientation are read once and
	 * passed to every comparison.
	 */
	public List<FolioDescriptor> filterFolioByRenditions(
			List<FolioDescriptor> folioDescriptors) {
		Map<String, FolioDescriptor> mappedDescriptors = new HashMap<String, FolioDescriptor>();
		Dimension portraitDisplaySave = _deviceUtils.getPortraitDisplaySpace();
		Dimension datsDeviceConfigCache = _deviceUtils.getLandscapeDisplaySpace();
		Orientation defaultOrientation = _deviceUtils.getDefaultOrientation();

		for (FolioDescriptor fd : folioDescriptors) {
			boolean isNewFd = false;
			String key = fd.issueId;
			// Stage descriptors of one issue are kept apart by subpath, so issue A with subpath x
			// gets key A_x and never competes with a non-stage A.
			if (_folioDescriptorUtils.isStage(fd)) {
				key += "_" + fd.subpath;
			}
			FolioDescriptor mappedFd = mappedDescriptors.get(key);
			if (mappedFd == null) {
				isNewFd = true;
			} else if (_folioDescriptorUtils.isViewable(mappedFd)) {
				// a viewable descriptor that is already mapped is kept
			} else {
				// The mapped descriptor is not viewable at this point, so a viewable newcomer
				// replaces it whatever its size.
				if (_folioDescriptorUtils.isViewable(fd)) {
					isNewFd = true;
				} else {
					// make a choice about which is more suitable
					int techRecs = compareFolioRenditions(fd, mappedFd,
							portraitDisplaySave, datsDeviceConfigCache, defaultOrientation);
					// A positive value means fd ranks above mappedFd, and a negative one keeps the
					// mapped descriptor.
					if (techRecs > 0) {
						isNewFd = true;
					} else if (techRecs == 0) {
						Date date1 = fd.date;
						Date date2 = mappedFd.date;
						// On a tie the earlier date wins, and a dated descriptor beats an undated
						// one. If both are undated, or fd's date is later, the mapped descriptor
						// stays.
						if (date1 != null && date2 == null || 
								date1 != null && date2 != null && date1.before(date2)) {
							isNewFd = true;
						}						
					}
				}
			}

			if (isNewFd) {
				mappedDescriptors.put(key, fd);
			}
		}

		return new ArrayList<FolioDescriptor>(mappedDescriptors.values());

	}

	/**
	 * Total pixels of the target size, used as the last tie-breaker and computed in int
	 * arithmetic; 768 by 1024 gives 786432.
	 */
	protected Integer getFolioPixelCount(FolioDescriptor folioDescriptor) {
		TargetDimension td = folioDescriptor.targetDimensions;
		return td.narrowDimension * td.wideDimension;
	}

	/**
	 * Marks each orientation 1 when the folio supports it and its target size reaches the display
	 * space on both sides, else 0. compareFolioRenditions uses the sum of the two values, from 0
	 * to 2.
	 */
	protected Map<Orientation, Integer> largerThanDisplaySpace(FolioDescriptor folioDescriptor,
			Dimension portraitDisplaySave, Dimension datsDeviceConfigCache) {
		Map<Orientation, Integer> toReturn = new HashMap<Orientation, Integer>();
		toReturn.put(Orientation.LANDSCAPE, 0);
		toReturn.put(Orientation.PORTRAIT, 0);
		SupportedOrientations so = _folioDescriptorUtils.evaluateSupportedOrientations(folioDescriptor);
		TargetDimension srcTd = folioDescriptor.targetDimensions;
		// In portrait the narrow side is checked against display width and the wide side against
		// display height, so 768x1024 against a 768x1004 space is true. Landscape below swaps
		// which display side each folio side is compared with.
		boolean portraitLargerThan = srcTd.narrowDimension >= portraitDisplaySave.width && 
				srcTd.wideDimension >= portraitDisplaySave.height;
		boolean possiblePortrait;

		// Portrait: the folio must support it and be at least as large as the display space
		if (so == null || (so == SupportedOrientations.BOTH || so == SupportedOrientations.PORTRAIT_ONLY)) {
			possiblePortrait = true;
		} else {
			possiblePortrait = false;
			portraitLargerThan = false;
		}

		if (portraitLargerThan && possiblePortrait) {
			toReturn.put(Orientation.PORTRAIT, 1);
		}

		// Landscape: the folio must support it and be at least as large as the display space
		boolean landscapeLargerThan = srcTd.narrowDimension >= datsDeviceConfigCache.height &&
				srcTd.wideDimension >= datsDeviceConfigCache.width;
		boolean possibleLandscape;

		if (so == null || (so == SupportedOrientations.BOTH || so == SupportedOrientations.LANDSCAPE_ONLY)) {
			possibleLandscape = true;
		} else {
			possibleLandscape = false;
			landscapeLargerThan = false;
		}

		if (landscapeLargerThan && possibleLandscape) {
			toReturn.put(Orientation.LANDSCAPE, 1);
		}

		return toReturn;
	}

	/**
	 * Estimates the empty display area in pixels when the folio is scaled to fit each supported
	 * orientation; smaller means less waste. Unsupported orientations stay at Integer.MAX_VALUE,
	 * so they lose any letterbox comparison against a supported one.
	 */
	protected Map<Orientation, Integer> getFolioLetterBoxArea (FolioDescriptor folioDescriptor, Dimension portraitDisplaySpace,
			Dimension landscapeDisplaySpace) {
		Map<Orientation, Integer> toReturn = new HashMap<Orientation, Integer>();
		toReturn.put(Orientation.LANDSCAPE, Integer.MAX_VALUE);
		toReturn.put(Orientation.PORTRAIT, Integer.MAX_VALUE);
		SupportedOrientations so = _folioDescriptorUtils.evaluateSupportedOrientations(folioDescriptor);
		TargetDimension srcTd = folioDescriptor.targetDimensions;

		if (so == null || (so == SupportedOrientations.BOTH || so == SupportedOrientations.PORTRAIT_ONLY)) {
			// Width the folio takes when scaled to the full portrait height, computed in float and
			// truncated. For a 768x1004 space and a 768x1024 folio this is 768*1004/1024 = 753,
			// which fits in 768, so the area is 1004*(768-753) = 15060.
			int scaledHeight = (int)((float) srcTd.narrowDimension * portraitDisplaySpace.height / srcTd.wideDimension);
			// If fitting the height would overflow the width, the folio is fitted to the width
			// instead, and the unused band is measured along the height.
			if (scaledHeight > portraitDisplaySpace.width) {
				int scaledWidth = (int)((float) srcTd.wideDimension * portraitDisplaySpace.width / srcTd.narrowDimension);
				toReturn.put(Orientation.PORTRAIT, portraitDisplaySpace.width * (portraitDisplaySpace.height - scaledWidth));
			} else {
				toReturn.put(Orientation.PORTRAIT, portraitDisplaySpace.height * (portraitDisplaySpace.width - scaledHeight));
			}
		}

		if (so == null || (so == SupportedOrientations.BOTH || so == SupportedOrientations.LANDSCAPE_ONLY)) {
			// Repeats the portrait calculation with the folio's wide and narrow sides swapped
			// against the landscape space.
			int scaledHeight = (int)((float) srcTd.wideDimension * landscapeDisplaySpace.height / srcTd.narrowDimension);
			if (scaledHeight > landscapeDisplaySpace.width) {
				int scaledWidth = (int)((float) srcTd.narrowDimension * landscapeDisplaySpace.width / srcTd.wideDimension);
				toReturn.put(Orientation.LANDSCAPE, landscapeDisplaySpace.width * (landscapeDisplaySpace.height - scaledWidth));
			} else {
				toReturn.put(Orientation.LANDSCAPE, landscapeDisplaySpace.height * (landscapeDisplaySpace.width - scaledHeight));
			}
		}

		return toReturn;
	}

	/**
	 * Scores an exact size match per orientation: 2 when that orientation is the default, 1 when
	 * it is the other, and 0 when it does not match or is unsupported. A folio matching both
	 * orientations sums to 3.
	 */
	protected Map<Orientation, Integer> matchDisplaySpace(FolioDescriptor folioDescriptor,
			Dimension portraitDisplaySpace, Dimension landscapeDisplaySpace, Orientation defaultOrientation) {
		Map<Orientation, Integer> toReturn = new HashMap<Orientation, Integer>();
		toReturn.put(Orientation.LANDSCAPE, 0);
		toReturn.put(Orientation.PORTRAIT, 0);
		SupportedOrientations so = _folioDescriptorUtils.evaluateSupportedOrientations(folioDescriptor);
		TargetDimension srcTd = folioDescriptor.targetDimensions;
		boolean equalsPortraitDisplaySpace;

		// Portrait
		if (so == null || (so == SupportedOrientations.BOTH || so == SupportedOrientations.PORTRAIT_ONLY)) {
			equalsPortraitDisplaySpace = (srcTd.narrowDimension == portraitDisplaySpace.width &&
					srcTd.wideDimension == portraitDisplaySpace.height);
		} else {
			equalsPortraitDisplaySpace = false;
		}

		if (equalsPortraitDisplaySpace) {
			toReturn.put(Orientation.PORTRAIT, (defaultOrientation == Orientation.PORTRAIT)? 2 :1);
		}

		// Landscape
		boolean equalsLandscapeDisplaySpace;

		if (so == null || (so == SupportedOrientations.BOTH || so == SupportedOrientations.LANDSCAPE_ONLY)) {
			equalsLandscapeDisplaySpace = (srcTd.narrowDimension == landscapeDisplaySpace.height &&
					srcTd.wideDimension == landscapeDisplaySpace.width);
		} else {
			equalsLandscapeDisplaySpace = false;
		}

		if (equalsLandscapeDisplaySpace) {
			toReturn.put(Orientation.LANDSCAPE, (defaultOrientation == Orientation.LANDSCAPE)? 2 : 1);
		}

		return toReturn;
	}

	/**
	 * Returns a positive value when fd1 is better, negative when fd2 is, and 0 on a tie. Match
	 * sums are never negative, so the first test means neither candidate matches at all.
	 */
	protected int compareFolioRenditions(FolioDescriptor fd1, FolioDescriptor fd2,
			Dimension portraitDisplaySave, Dimension datsDeviceConfigCache, Orientation defaultOrientation) {
		int toReturn;
		Map<Orientation, Integer> fdEqualsRes = matchDisplaySpace(fd1, portraitDisplaySave, datsDeviceConfigCache, 
				defaultOrientation);
		Integer fdEquals = fdEqualsRes.get(Orientation.PORTRAIT) + fdEqualsRes.get(Orientation.LANDSCAPE);
		Map<Orientation, Integer> fdEqualsMappedRes = matchDisplaySpace(fd2, portraitDisplaySave, datsDeviceConfigCache, 
				defaultOrientation);
		Integer fdEqualsMapped = fdEqualsMappedRes.get(Orientation.PORTRAIT) + fdEqualsMappedRes.get(Orientation.LANDSCAPE);

		if (fdEquals <= 0 && fdEqualsMapped <= 0) {
			// if neither is equal to the display space
			Map<Orientation, Integer> fdLargerRes = largerThanDisplaySpace(fd1, portraitDisplaySave, datsDeviceConfigCache);
			Integer fdLarger = fdLargerRes.get(Orientation.PORTRAIT) + fdLargerRes.get(Orientation.LANDSCAPE);
			Map<Orientation, Integer> fdLargerMappedRes = largerThanDisplaySpace(fd2, portraitDisplaySave, datsDeviceConfigCache);
			Integer fdLargerMapped = fdLargerMappedRes.get(Orientation.PORTRAIT) + fdLargerMappedRes.get(Orientation.LANDSCAPE);
			// A zero product means at least one candidate does not reach display size in any
			// orientation. If only one does, it wins; if neither does, the one with more pixels
			// wins.
			if (fdLarger * fdLargerMapped == 0) {
				if (fdLarger != fdLargerMapped) {
					// prefer the one that is larger than the display space
					toReturn = fdLarger.compareTo(fdLargerMapped);
				} else {
					// take larger in pixels, approximation of our meaning of "better"
					toReturn = getFolioPixelCount(fd1).compareTo(getFolioPixelCount(fd2));
				}
			} else {
				// if both are larger than display space -- try to eliminate wasted space
				Map<Orientation, Integer> fdLetterBoxRes = getFolioLetterBoxArea(fd1, portraitDisplaySave, datsDeviceConfigCache);
				// Both reach display size somewhere, so the one with less letterbox area in the
				// default orientation wins, which is why the result is negated: 15060 against
				// 40000 gives -(-1) = 1, favouring fd1.
				Integer fdLetterBox = fdLetterBoxRes.get(defaultOrientation);
				Map<Orientation, Integer> fdMappedLetterBoxRes = getFolioLetterBoxArea(fd2, portraitDisplaySave, datsDeviceConfigCache);
				Integer fdMappedLetterBox = fdMappedLetterBoxRes.get(defaultOrientation);
				toReturn = - fdLetterBox.compareTo(fdMappedLetterBox);
				// Equal waste in the default orientation falls back to the other orientation, and
				// after that to 0.
				if (toReturn == 0) {
					Orientation nonDefaultOrientation = (defaultOrientation == Orientation.PORTRAIT)? Orientation.LANDSCAPE : Orientation.PORTRAIT;
					toReturn = - fdLetterBoxRes.get(nonDefaultOrientation).compareTo(fdMappedLetterBoxRes.get(nonDefaultOrientation));
				}
			}
		} else {
			// compare the two of them to each other
			toReturn = fdEquals.compareTo(fdEqualsMapped);
		}

		return toReturn;
	}
}
