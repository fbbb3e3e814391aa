package com.mivorio.dev169314.app165653;

/**
 * The attribute arrays that custom views read from their layout attributes.
 */
final class StyleableAttributes {
    /** Index 0: duration. */
    static final int[] SlidingPanel = R.styleable.SlidingPanel;

    private StyleableAttributes() {
    }
}
