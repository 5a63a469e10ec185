/*
 * Returns a context themed for a view. If the attribute set or default style names a theme in
 * styleAttrs that the context does not already carry, the context is wrapped with that theme. The
 * view's android:theme, or failing that the second theme attribute, is then laid over it.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeContextHelper
{
    public static final int[] themeAttrs = { android.R.attr.theme, 2130904231 };
    public static final int[] styleAttrs = { 2130903848 };

    public static Context wrapContext(Context context, AttributeSet really, int min, int extractNativeHandle) {
        TypedArray typedArray = context.obtainStyledAttributes(really, styleAttrs, min, extractNativeHandle);
        int resId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        boolean alreadyWrapped = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == resId;

        if (resId == 0 || alreadyWrapped) return context;

        ContextThemeWrapper wrapped = new ContextThemeWrapper(context, resId);

        TypedArray themeAttrs = context.obtainStyledAttributes(really, ThemeContextHelper.themeAttrs);
        int theme = themeAttrs.getResourceId(0, 0);
        int baseTheme = themeAttrs.getResourceId(1, 0);
        themeAttrs.recycle();
        // A zero android:theme falls back to the second attribute; if both are zero, only the
        // wrapped theme applies.
        if (theme == 0) theme = baseTheme;

        if (theme != 0) wrapped.getTheme().applyStyle(theme, true);

        return wrapped;
    }
}
