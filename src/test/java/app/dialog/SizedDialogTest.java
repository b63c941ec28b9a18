/*
 * Checks how SizedDialog sizes the container around its content view: the real display size less
 * the insets, raised to any minimum, capped by any maximum, and no larger than a child that asks
 * for less.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SizedDialogTest {

    @Test
    public void contentTakesTheDisplayLessInsetsBoundedByMinAndMax() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(display);
        // The view's parent is the container the dialog sizes, so its measured size is what each
        // check reads.
        SizedDialog dialog = new SizedDialog(activity);
        View view = new View(activity);
        dialog.setContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View content = (View) view.getParent();

        // Insets 10, 20, 30, 40: the width loses 10 + 30 = 40 and the height 20 + 40 = 60, so the
        // first and third pair with width, the second and fourth with height.
        dialog.setInsets(10, 20, 30, 40);
        // measure(0, 0) passes unspecified specs, so the size comes from the dialog's own rules
        // rather than a parent.
        content.measure(0, 0);
        assertEquals(display.widthPixels - 40, content.getMeasuredWidth());
        assertEquals(display.heightPixels - 60, content.getMeasuredHeight());

        // min raises the size, and max wins over min
        dialog.setMinWidth(display.widthPixels + 100);
        dialog.setMinHeight(display.heightPixels + 100);
        content.measure(0, 0);
        assertEquals(display.widthPixels + 100, content.getMeasuredWidth());
        assertEquals(display.heightPixels + 100, content.getMeasuredHeight());
        dialog.setMaxWidth(150);
        // A later -1 leaves the 150 cap in place, which wins over the minimum of display width
        // plus 100.
        dialog.setMaxWidth(-1);
        content.measure(0, 0);
        assertEquals(150, content.getMeasuredWidth());

        // a smaller child keeps the content at its own size
        view.setLayoutParams(new FrameLayout.LayoutParams(50, 60));
        // A 50 by 60 child brings the container down to 50 by 60.
        content.measure(0, 0);
        assertEquals(50, content.getMeasuredWidth());
        assertEquals(60, content.getMeasuredHeight());
    }
}
