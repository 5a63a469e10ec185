/*
 * A text view that also sets its line height from the Material line-height attributes whenever a
 * text appearance is applied, as long as a theme boolean (default true) allows it.
 * resolveDimension tries attribute indices in order and returns the first non-negative pixel size.
 * Theme references are resolved through the current theme.
 */
package app.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialAttributes;
import androidx.appcompat.widget.AppCompatTextView;

public final class LineHeightTextView extends AppCompatTextView {
   public static int resolveDimension(Context context, TypedArray array, int... attrIndices) {
      int size = -1;

      // Stops at the first attribute that yields a non-negative size
      for (int index = 0; index < attrIndices.length && size < 0; index++) {
         int attrIndex = attrIndices[index];
         TypedValue value = new TypedValue();
         // Type 2 is TypedValue.TYPE_ATTRIBUTE, a theme reference whose data is an attribute id.
         // It is therefore looked up in the theme rather than read as a dimension directly.
         if (array.getValue(attrIndex, value) && value.type == 2) {
            TypedArray themeArray = context.getTheme().obtainStyledAttributes(new int[]{value.data});
            size = themeArray.getDimensionPixelSize(0, -1);
            themeArray.recycle();
         } else {
            size = array.getDimensionPixelSize(attrIndex, -1);
         }
      }

      // Returns -1 when no index yields a size, including when the index list is empty.
      return size;
   }

   public final void setTextAppearance(Context context, int resId) {
      super.setTextAppearance(context, resId);
      if (MaterialAttributes.resolveBoolean(context, 2130904188, true)) {
         TypedArray appearance = context.getTheme().obtainStyledAttributes(resId, R.styleable.MaterialTextAppearance);
         int lineHeight = resolveDimension(this.getContext(), appearance, 1, 2);
         appearance.recycle();
         // A result of -1 means no line height was found, so the view keeps its current line
         // height.
         if (lineHeight >= 0) {
            this.setLineHeight(lineHeight);
         }

      }
   }

   public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }
}
