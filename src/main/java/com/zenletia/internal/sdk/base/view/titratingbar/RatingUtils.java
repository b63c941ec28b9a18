package com.zenletia.internal.sdk.base.view.titratingbar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Util class for rating view.
 */
final class RatingUtils {
    private static DecimalFormat formatter;

    /**
     * Get a valid rating based on the given increment value.
     *
     * @param rating rating to evaluate
     * @param stars Total number of stars
     * @param stepSize Increment value
     * @return Rating that is valid for a given step
     */
    static float clampRating(float rating, final int stars, final float stepSize) {
        if (rating < 0) rating = 0;
        if (rating > stars) rating = stars;
        return rating % stepSize == 0 ? rating : rating - rating % stepSize;
    }

    /**
     * Convert an X-axis touch position to a rating value.
     *
     * @param view - Hosting view
     * @param stepSize - rating bar's step size
     * @param x - x position of the touch event
     * @return rating
     */
    static float positionToRating(final RatingView view, final float stepSize, final float x) {
        // The '.' separator keeps the output readable by Float.parseFloat whatever the default
        // locale; "#.##" rounds to two decimals.
        if (formatter == null) {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
            symbols.setDecimalSeparator('.');
            formatter = new DecimalFormat("#.##", symbols);
        }
        final float relX = x - view.getLeft();
        final float relativePosition = Float.parseFloat(formatter.format(relX / view.getWidth()));
        // With tag 3, relative position 0.5 and step 0.5: 3 - (1 - round(1) * 0.5) = 2.5.
        float newRating =
                ((int) view.getTag()) - (1 - Math.round(relativePosition / stepSize) * stepSize);
        return Float.parseFloat(formatter.format(newRating));
    }
}
