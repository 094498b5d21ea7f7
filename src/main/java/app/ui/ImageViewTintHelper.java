/*
 * Applies drawable and tint settings to one ImageView. loadFromAttributes reads styled attributes
 * from the layout, sets the image from the attribute at index 1 when the view has none, and
 * applies a tint list and tint mode from indices 2 and 3. applySupportTint later re-tints the
 * current drawable using tintInfo and the view's drawable state.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.content.ResourceLoader;
import app.dialog.SigninCallback;
import app.resources.ResourceIds;
import app.view.ImageTintUtils;
import view.StyleableViewBinder;

public final class ImageViewTintHelper
{
    public final ImageView imageView;
    public int tintLevel = 0;
    /**
     * Tint values used by applySupportTint; while null, only fixDrawable runs.
     */
    public TintSettings tintInfo;

    public ImageViewTintHelper(ImageView imageView)
    {
        this.imageView = imageView;
    }

    public final void applySupportTint()
    {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null)
        {
            DrawableSupport.fixDrawable(drawable);
        }
        if (drawable != null && tintInfo != null)
        {
            // Passes the view's current drawable state, so each call tints for whatever state the
            // view is in at that moment.
            DrawableTinter.applyTint(
                    drawable,
                    tintInfo,
                    imageView.getDrawableState()
            );
        }
    }

    public final void loadFromAttributes(AttributeSet attrs, int defStyleAttr)
    {
        Context context = imageView.getContext();
        int[] styleable = ResourceIds.switchAttrs;

        // Attributes are resolved against ResourceIds.switchAttrs with the default style
        // attribute. The wrapper must be recycled, which the finally block does even when loading
        // throws.
        SigninCallback helper = SigninCallback.obtain(
                context,
                attrs,
                styleable,
                defStyleAttr
        );

        // Attribute data is saved on the view before any value is read.
        StyleableViewBinder.saveAttributeData(
                imageView,
                imageView.getContext(),
                styleable,
                attrs,
                (TypedArray) helper.typedArray,
                defStyleAttr
        );

        try
        {
            Drawable imageDrawable = imageView.getDrawable();

            if (imageDrawable == null)
            {
                // -1 means the attribute is absent; a drawable the view already has is never
                // replaced.
                int resId = helper.getResourceId(1, -1);
                if (resId != -1)
                {
                    imageDrawable = ResourceLoader.getDrawable(imageView.getContext(), resId);
                    if (imageDrawable != null)
                    {
                        imageView.setImageDrawable(imageDrawable);
                    }
                }
            }

            if (imageDrawable != null)
            {
                DrawableSupport.fixDrawable(imageDrawable);
            }

            if (helper.hasValue(2))
            {
                ImageTintUtils.setTintList(imageView, helper.getColorStateList(2));
            }
            if (helper.hasValue(3))
            {
                // The tint mode integer is parsed with null as the default.
                ImageTintUtils.setTintMode(imageView, DrawableSupport.parseTintMode(helper.getInt(3, -1), null));
            }
        }
        finally
        {
            helper.recycle();
        }
    }
}
