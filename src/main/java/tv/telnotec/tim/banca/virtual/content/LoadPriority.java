/*
 * Orders content for loading, where a greater compareTo result means the content loads sooner. The
 * comparison checks four keys in turn: whether the type is TILE_BACKGROUND, then the lifecycle
 * state's ordinal, then the sub priority, then the content type's ordinal. Each later key only
 * breaks ties left by the earlier ones. Instances are immutable once constructed.
 */
package tv.telnotec.tim.banca.virtual.content;

import tv.telnotec.tim.banca.virtual.content.delegates.IContentLifecycle.LifecycleState;

/**
 * Centralizes logic to determine a content's load priority
 */
public class LoadPriority implements Comparable<LoadPriority> {

    /**
     * Declaration order matters: the final tiebreak in compareTo favours lower ordinals, so
     * reordering these constants changes the load order.
     */
    public enum ContentType {
        OVERLAY_VIEWPORT,
        TILE_VIEWPORT,
        OVERLAY,
        TILE_FOREGROUND,
        OVERLAY_BACKGROUND,
        TILE_BACKGROUND,
    }

    private final LifecycleState _lifecycleState;
    private final ContentType _contentType;
    private final int _subPriority;

    public LoadPriority(ContentType contentType,
                        LifecycleState lifecycleState,
                        int subPriority) {
        _contentType = contentType;
        _lifecycleState = lifecycleState;
        _subPriority = subPriority;
    }

    @Override
    public int compareTo(LoadPriority rhs) {
        // A null rhs returns -1 instead of throwing.
        if (rhs == null) {
            return -1;
        }

        // Tile backgrounds always rank below any other content type.
        if (_contentType == ContentType.TILE_BACKGROUND && rhs._contentType != ContentType.TILE_BACKGROUND) {
            return -1;
        }

        if (_contentType != ContentType.TILE_BACKGROUND && rhs._contentType == ContentType.TILE_BACKGROUND) {
            return 1;
        }

        // A later lifecycle state ranks lower
        if (_lifecycleState.ordinal() > rhs._lifecycleState.ordinal()) {
            return -1;
        }

        if (rhs._lifecycleState.ordinal() > _lifecycleState.ordinal()) {
            return 1;
        }

        // Reached only when both items share background status and lifecycle state. Example: sub
        // priorities 5 and 2 return 1. With equal sub priorities, OVERLAY_VIEWPORT (ordinal 0)
        // against OVERLAY (ordinal 2) gives 2 - 0 = 2, so the viewport overlay ranks higher.
        int subPriorityDifference = _subPriority - rhs._subPriority;

        // Larger sub priorities are loaded first.
        if (subPriorityDifference > 0) {
            // High Priority
            return 1;
        } else if (subPriorityDifference < 0) {
            // Low priority
            return -1;
        }
        // Earlier content types rank higher
        return rhs._contentType.ordinal() - _contentType.ordinal();
    }

    public ContentType getContentType() {
        return _contentType;
    }

    public LifecycleState getLifecycleState() {
        return _lifecycleState;
    }

    public int getSubPriority() {
        return _subPriority;
    }

    @Override
    public String toString() {
        return "content type:" + _contentType +
                ", lifecycle state:" + _lifecycleState +
                ", sub priority:" + _subPriority;
    }
}
