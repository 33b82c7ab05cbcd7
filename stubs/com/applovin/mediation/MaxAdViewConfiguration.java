// Stand-in for the AppLovin SDK (not served here): how a MAX banner sizes itself.
package com.applovin.mediation;

public class MaxAdViewConfiguration {
    public enum AdaptiveType {
        NONE, ANCHORED, INLINE
    }

    private final AdaptiveType adaptiveType;
    private final int adaptiveWidth;
    private final int inlineMaximumHeight;

    private MaxAdViewConfiguration(Builder builder) {
        adaptiveType = builder.adaptiveType;
        adaptiveWidth = builder.adaptiveWidth;
        inlineMaximumHeight = builder.inlineMaximumHeight;
    }

    public static Builder builder() {
        return new Builder();
    }

    public AdaptiveType getAdaptiveType() {
        return adaptiveType;
    }

    /** The banner's width in dp, or -1 for the format's. */
    public int getAdaptiveWidth() {
        return adaptiveWidth;
    }

    /** The highest an inline banner may be in dp, or -1 for no limit. */
    public int getInlineMaximumHeight() {
        return inlineMaximumHeight;
    }

    public static class Builder {
        private AdaptiveType adaptiveType = AdaptiveType.NONE;
        private int adaptiveWidth = -1;
        private int inlineMaximumHeight = -1;

        public Builder setAdaptiveType(AdaptiveType adaptiveType) {
            this.adaptiveType = adaptiveType;
            return this;
        }

        public Builder setAdaptiveWidth(int width) {
            adaptiveWidth = width;
            return this;
        }

        public Builder setInlineMaximumHeight(int height) {
            inlineMaximumHeight = height;
            return this;
        }

        public MaxAdViewConfiguration build() {
            return new MaxAdViewConfiguration(this);
        }
    }
}
