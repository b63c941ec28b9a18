/*
 * Draws one star of a rating bar as two equally sized ImageViews stacked in a RelativeLayout, each
 * showing a horizontally clipped copy of a drawable. The foreground reveals from the start edge
 * and the background from the end edge, so their image levels decide how much of the star appears
 * filled.
 */
package com.zenletia.internal.sdk.base.view.titratingbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class RatingView extends RelativeLayout {

    ImageView backgroundImage, foregroundImage;
    int starWidth = 0;
    int starHeight = 0;

    @SuppressWarnings("deprecation")
    public RatingView(final Context context, final int pos, final int width, final int height,
            final int padding) {
        super(context);
        this.starWidth = width;
        this.starHeight = height;
        // The tag holds the star's number, which RatingUtils.positionToRating reads: for tag 3, a
        // touch at half the width and a step of 0.5 gives 3 - (1 - 1 × 0.5) = 2.5.
        setTag(pos);
        setPadding(padding, padding, padding, padding);
        initViews();
    }

    private void initViews() {
        // A width or height of 0 makes the star use WRAP_CONTENT on that axis.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                starWidth == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : starWidth,
                starHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : starHeight);
        foregroundImage = new ImageView(getContext());
        foregroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(foregroundImage, layoutParams);
        backgroundImage = new ImageView(getContext());
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(backgroundImage, layoutParams);
        resetLevels();
    }

    public final void resetLevels() {
        // ClipDrawable levels run from 0 to 10000, so this starts the star empty, showing none of
        // the foreground and all of the background.
        foregroundImage.setImageLevel(0);
        backgroundImage.setImageLevel(10000);
    }

    @SuppressLint("WrongConstant") public final void setForegroundClip(Drawable foreground) {
        if (foreground.getConstantState() == null) return;
        ClipDrawable clipDrawable =
                new ClipDrawable(foreground.getConstantState().newDrawable(), Gravity.START,
                        ClipDrawable.HORIZONTAL);
        foregroundImage.setImageDrawable(clipDrawable);
    }

    @SuppressLint({ "WrongConstant", "deprecation" }) public final void setBackgroundClip(
            Drawable background) {
        if (background.getConstantState() == null) return;
        ClipDrawable clipDrawable =
                new ClipDrawable(background.getConstantState().newDrawable(), Gravity.END,
                        ClipDrawable.HORIZONTAL);
        backgroundImage.setImageDrawable(clipDrawable);
    }
}
