/*
 * Reads a set of drawables and one color from a themed style into the binding's fields, then
 * builds a Paint from that color.
 */
package binding;

import resources.ResourceLoader;

import theme.ThemeUtils;

import color.ColorResolver;

import styleable.StyleableAttributes;

import com.google.android.material.datepicker.k_2;

// Library roles of DialogBinding that can't compile against the libraries served here (see README,
// "Left out of the build"); kept apart from DialogBinding and out of the build.
final class DialogBindingLibraryRoles {
  public DialogBinding(Context context) {

    // The theme attribute is resolved to a style resource id, and that style is read through the
    // StyleableAttributes indices. getResourceId returns 0 for any index the style does not set.
    TypedArray dialogAttrs = context.obtainStyledAttributes(
            ThemeUtils.resolveThemeAttribute(2130903826, context, k_2.class.getCanonicalName()).data, StyleableAttributes.attributes);

    rootView = ResourceLoader.getDrawable(context, dialogAttrs.getResourceId(4, 0));
    checkNotice = ResourceLoader.getDrawable(context, dialogAttrs.getResourceId(2, 0));
    buttonPositive = ResourceLoader.getDrawable(context, dialogAttrs.getResourceId(3, 0));
    textTitle = ResourceLoader.getDrawable(context, dialogAttrs.getResourceId(5, 0));
    // Index 7 is read as a color state list, and only its default color is used, for the paint
    // below.
    ColorStateList overrideColorStateList =
            ColorResolver.getColorStateList(
                    context,
                    dialogAttrs,
                    7);

    cardButton = ResourceLoader.getDrawable(context, dialogAttrs.getResourceId(9, 0));
    editInput = ResourceLoader.getDrawable(context, dialogAttrs.getResourceId(8, 0));
    editInputAlt = ResourceLoader.getDrawable(context, dialogAttrs.getResourceId(10, 0));

    progressBar = new Paint();
    ((Paint) progressBar).setColor(overrideColorStateList.getDefaultColor());
    // Recycle only after every index has been read, because the TypedArray must not be used after
    // this.
    dialogAttrs.recycle();
  }
}
