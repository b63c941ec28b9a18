/*
 * Static helpers for custom view measuring. They shrink measure specs by padding, build child
 * specs, and add a child's margins to its measured size, for a parent laying out its children.
 */
package app.sdk.core.base.table;

import android.view.View;
import android.view.ViewGroup;

public final class MeasureHelper {

    private MeasureHelper() {
    }

    /**
     * The spec less the padding, never below zero; an UNSPECIFIED spec stays as it is.
     */
    public static int shrinkSpec(int spec, int padding) {
        int mode = View.MeasureSpec.getMode(spec);
        if (mode == View.MeasureSpec.UNSPECIFIED) {
            return spec;
        }
        // Example: an AT_MOST 100 spec with padding 120 becomes AT_MOST 0, and the mode is kept.
        int size = Math.max(0, View.MeasureSpec.getSize(spec) - padding);
        return View.MeasureSpec.makeMeasureSpec(size, mode);
    }

    public static int getChildSpec(int parentSpec, int childDimension, int margins) {
        // The argument order differs from the platform call, since margins go in its padding slot.
        return ViewGroup.getChildMeasureSpec(parentSpec, margins, childDimension);
    }

    /**
     * Measured width plus the horizontal margins.
     */
    public static int getChildWidth(View child) {
        // A child whose layout params are not MarginLayoutParams makes this cast throw
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
    }

    /**
     * Measured height plus the vertical margins.
     */
    public static int getChildHeight(View child) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
    }

    public static int resolveSize(int size, int spec) {
        return View.resolveSize(size, spec);
    }
}
