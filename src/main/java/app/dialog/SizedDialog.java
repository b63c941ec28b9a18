/*
 * Dialog whose content sits inside a ContentLayout frame rather than directly in the window. On
 * each measure pass, the frame takes the real display size minus the insets, clamps it by the min
 * and max bounds, and measures its children within that. It then copies its own measured size into
 * the window's layout params. Every setContentView overload replaces the frame's children, and
 * each size setter stores a bound and requests a new layout. The window is centered and copies an
 * Activity host's system UI visibility.
 */
package app.dialog;

import app.sdk.core.base.table.MeasureHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zenletia.common.R;

public class SizedDialog extends Dialog
{
    /**
     * Pixel margins subtracted from the real display size before clamping; they are not validated,
     * so negative values enlarge the area.
     */
    private Rect insets = new Rect();

    private int minHeight;
    private int minWidth;
    /**
     * MAX_VALUE means unbounded. maxHeight is private and no method here changes it, so height is
     * never capped from above.
     */
    private int maxHeight = Integer.MAX_VALUE;
    private int maxWidth = Integer.MAX_VALUE;

    /**
     * Assigned in setupWindow during construction, so the setters and setContentView overloads can
     * rely on it afterwards.
     */
    private ContentLayout content;

    public SizedDialog(Context context)
    {
        super(context, R.style.Zenletia_DialogStyle);

        setupWindow();
    }

    private void setupWindow()
    {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        window.setAttributes(params);
        // Calls Dialog's own setContentView, because this class's overrides would add the frame
        // into itself.
        super.setContentView(content = new ContentLayout(getContext()));

        // Keep the system UI flags of the hosting activity
        Context context = getContext();
        // Copies the host's flags so the dialog window keeps the same system bar visibility; other
        // contexts keep the defaults.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            window.getDecorView().setSystemUiVisibility(visibility);
        }
    }

    public void setMaxWidth(int width)
    {
        // Negative values are ignored, while 0 is accepted; the same rule holds for the min
        // setters.
        if (width < 0)
            return;

        maxWidth = width;

        if (content != null)
            content.requestLayout();
    }

    public void setInsets(int left, int top, int right, int bottom)
    {
        insets.set(left, top, right, bottom);
        content.requestLayout();
    }

    public void setMinHeight(int height)
    {
        if (height < 0)
            return;

        minHeight = height;

        if (content != null)
            content.requestLayout();
    }

    public void setMinWidth(int width)
    {
        if (width < 0)
            return;

        minWidth = width;

        if (content != null)
            content.requestLayout();
    }

    @Override
    public void setContentView(int layoutResID)
    {
        content.removeAllViews();

        // Inflating against the frame as parent gives the root view FrameLayout params from its
        // XML attributes, which onMeasure casts to MarginLayoutParams.
        View view = getLayoutInflater().inflate(layoutResID, content, false);

        content.addView(view);
    }

    @Override
    public void setContentView(View view)
    {
        content.removeAllViews();
        content.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        content.removeAllViews();
        content.addView(view, params);
    }

    // Sizes itself to the real screen size minus the insets, clamped by the min/max bounds,
    // and resizes the dialog window to match.
    final class ContentLayout extends FrameLayout
    {
        ContentLayout(Context context)
        {
            super(context);
        }

        @Override
        protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            DisplayMetrics dm = new DisplayMetrics();
            // getRealMetrics includes areas taken by system bars, so the base size is the whole
            // physical screen.
            SizedDialog.this.getWindow().getWindowManager().getDefaultDisplay().getRealMetrics(dm);

            // The minimum is applied before the maximum, so the maximum wins if they conflict.
            // Example: with a 1080 px wide display, 100 px side insets and maxWidth 1140, the
            // width is 880; with maxWidth 600, it is 600.
            int width = Math.max(dm.widthPixels - insets.left - insets.right, minWidth);
            int height = Math.max(dm.heightPixels - insets.top - insets.bottom, minHeight);

            if (width > maxWidth)
                width = maxWidth;

            if (height >= maxHeight)
                height = maxHeight;

            // AT_MOST lets children stay smaller than the available space; the frame then wraps
            // them.
            int availableWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            int availableHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);

            int hpadding = getPaddingLeft() + getPaddingRight();
            int vpadding = getPaddingTop() + getPaddingBottom();

            widthMeasureSpec = MeasureHelper.shrinkSpec(availableWidth, hpadding);
            heightMeasureSpec = MeasureHelper.shrinkSpec(availableHeight, vpadding);

            int contentWidth = 0;
            int contentHeight = 0;

            int count = getChildCount();
            for (int i = 0; i < count; i++)
            {
                View child = getChildAt(i);
                // GONE children take no part in measuring, so they add no size.
                if (child.getVisibility() == View.GONE)
                    continue;

                // This cast requires every child to carry MarginLayoutParams; the frame's own
                // layout params provide them.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

                int cw = MeasureHelper.getChildSpec(widthMeasureSpec, params.width, params.leftMargin + params.rightMargin);
                int ch = MeasureHelper.getChildSpec(heightMeasureSpec, params.height, params.topMargin + params.bottomMargin);

                child.measure(cw, ch);

                int measuredWidth = MeasureHelper.getChildWidth(child);
                int measuredHeight = MeasureHelper.getChildHeight(child);

                // The frame takes the largest child width and height separately, as a FrameLayout
                // stacks its children.
                if (measuredWidth > contentWidth)
                    contentWidth = measuredWidth;

                if (measuredHeight > contentHeight)
                    contentHeight = measuredHeight;
            }

            width = MeasureHelper.resolveSize(contentWidth, availableWidth);
            height = MeasureHelper.resolveSize(contentHeight, availableHeight);

            setMeasuredDimension(width, height);
        }

        @Override
        protected final void onSizeChanged(int w, int h, int oldw, int oldh)
        {
            super.onSizeChanged(w, h, oldw, oldh);

            Window window = SizedDialog.this.getWindow();
            if (window == null)
                return;

            WindowManager.LayoutParams params = window.getAttributes();
            // The window is sized to exactly the frame's measured size, so it wraps the content
            // instead of filling the screen; a null window skips this step.
            params.width = getMeasuredWidth();
            params.height = getMeasuredHeight();
            window.setAttributes(params);
        }
    }
}
