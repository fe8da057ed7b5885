/*
 * Immutable set of view display settings: a layout id, text and image style ids, a title position,
 * and flags for showing the title and enabling sharing, with equality and hashing over all six
 * fields.
 */
package com.velsalin.fireworklibrary.models;

public final class UiAttributes {
    private final int customLayout;
    private final boolean showTitle;
    private final int textStyle;
    private final int imageStyle;
    private final int titlePosition;
    private final boolean enableShare;

    /**
     * Argument order differs from field order: the four ints come first, then the two booleans,
     * showTitle before enableShare.
     */
    public UiAttributes(int customLayout, int textStyle, int imageStyle, int titlePosition, boolean showTitle,boolean enableShare) {
        this.customLayout = customLayout;
        this.showTitle = showTitle;
        this.textStyle = textStyle;
        this.imageStyle = imageStyle;
        this.titlePosition = titlePosition;
        this.enableShare = enableShare;
    }

    public final int getCustomLayout() {
        return this.customLayout;
    }

    public final int getImageStyle() {
        return this.imageStyle;
    }

    public final boolean isShowTitle() {
        return this.showTitle;
    }

    public final int getTextStyle() {
        return this.textStyle;
    }

    public final int getTitlePosition() {
        return this.titlePosition;
    }

    public String toString() {
        return "UiAttributes(customLayout=" + this.customLayout + ", showTitle=" + this.showTitle + ", textStyle=" + this.textStyle + ", imageStyle=" + this.imageStyle + ", titlePosition=" + this.titlePosition+", enableShare=" + this.enableShare + ")";
    }

    public int hashCode() {
        int layout = this.customLayout;
        int results = layout * 31;
        boolean showTitle = this.showTitle;
        byte i = 1;
        if (this.showTitle == true) {
            showTitle = true;
        } else {
            showTitle = false;
        }

        // Fields are folded in declaration order with multiplier 31, and booleans count as 1 or 0;
        // for customLayout 1 with everything else 0 or false, the sum is 31^5 = 28629151.
        results = ((((results + (showTitle ? 1 : 0)) * 31 + this.textStyle) * 31 + this.imageStyle) * 31 + this.titlePosition) * 31;
       // enableShare is added last as 1 or 0 with no further multiply; int overflow wraps
       // silently, which only changes the hash value.
       if(!this.enableShare) {
           i =0;
           results +=i;
       }else{
           results +=i;
       }

        return results;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof UiAttributes) {
                UiAttributes other = (UiAttributes)o;
                if (this.customLayout == other.customLayout) {
                    boolean matches = this.showTitle == other.showTitle;
                    boolean result = true;
                    // All six fields must match; customLayout is checked first on its own, and any
                    // mismatch falls through to return false.
                    if (matches && this.textStyle == other.textStyle && this.imageStyle == other.imageStyle && this.titlePosition == other.titlePosition && this.enableShare == other.enableShare) {
                        matches = result;
                    } else {
                        matches = false;
                    }

                    if (matches) {
                        return result;
                    }
                }
            }

            return false;
        } else {
            return true;
        }
    }

}
