package fr.minerix.branchezrugby.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Span applying a custom typeface and a shadow layer to the text it covers.
 */
public class TileTypefaceSpan extends TypefaceSpan {
    private final Typeface font;

    private final float shadowRadius;
    private final float shadowDx;
    private final float shadowDy;
    private final int shadowColor;

    /**
     *
     * @param family family of the text
     * @param type typeface to apply
     * @param shadowRadius radius of the shadow
     * @param shadowDx horizontal translation of the shadow
     * @param shadowDy vertical translation of the shadow
     * @param shadowColor color of the shadow
     */
    public TileTypefaceSpan(String family, Typeface type, float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
        // Both update methods are overridden and apply only font, so family does not choose the
        // typeface drawn.
        super(family);
        font = type;
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowColor = shadowColor;
    }

    /**
     * Applies the typeface and the shadow layer to the paint, faking bold and italic styles
     * that the previous typeface had but the new one lacks.
     * @param paint the paint to modify
     * @param type the typeface you want to apply
     */
    private static void applyCustomTypeFace(Paint paint, Typeface type, float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
        int oldStyle;
        Typeface old = paint.getTypeface();

        // A paint with no typeface is treated as normal style.
        if (old == null) {
            oldStyle = Typeface.NORMAL;
        } else {
            oldStyle = old.getStyle();
        }

        // Styles the old typeface had but the new one lacks. E.g. old BOLD_ITALIC (3) and new BOLD
        // (1) give 3 & ~1 = 2, so only italic is faked.
        int fake = oldStyle & ~type.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            // A negative skew slants the glyphs to the right.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(type);
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }


    /**
     * Drawing and measuring apply the same changes, so faked bold width is measured the same as it
     * is drawn.
     */
    @Override
    public void updateDrawState(TextPaint drawState) {
        applyCustomTypeFace(drawState, font, shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, font, shadowRadius, shadowDx, shadowDy, shadowColor);
    }
}
