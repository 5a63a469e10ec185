package com.dalrilix.kedaimaster.fragments;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.utils.AppUtils;

import java.util.WeakHashMap;

import p0.h0_2;

/**
 * Draws the "Stok Masuk" and "Stok Keluar" feedback behind swiped stock rows. It also decides
 * which swipe directions a row allows, from the fragment's canEdit flag and the user's stock
 * permissions.
 */
public final class StockSwipeCallback extends p0.v_2 {
    public final StockListFragment fragment;

    public StockSwipeCallback(StockListFragment fragment) {
        this.fragment = fragment;
        this.a = -1;
    }

    /**
     * Returns the allowed directions in the low byte and the same bits again in the next byte.
     * Nothing is allowed unless fragment.canEdit is true, and update_stock alone grants both
     * directions. Example: both allowed gives 4|8 = 12, returned as 12 << 8 | 12 = 3084. Only
     * right gives 2056, and none gives 0.
     */
    public final int e() {
        int swipeFlags = 0;
        boolean canSwipeLeft = false;
        boolean canSwipeRight = false;

        if (fragment.canEdit) {
            canSwipeRight = AppUtils.hasPermission(fragment.R(), "stock_in") ||
                    AppUtils.hasPermission(fragment.R(), "update_stock");

            canSwipeLeft = AppUtils.hasPermission(fragment.R(), "stock_out") ||
                    AppUtils.hasPermission(fragment.R(), "update_stock");

            if (canSwipeRight) {
                swipeFlags |= (1 << 3); // RIGHT
            }
            if (canSwipeLeft) {
                swipeFlags |= (1 << 2); // LEFT
            }
        }

        return (swipeFlags << 8) | swipeFlags;
    }

    /**
     * Paints the strip a swipe reveals, then lifts and moves the row itself. Positive dX uncovers
     * the row's left edge (stock in) and negative dX uncovers the right edge (stock out). The
     * translation is applied on every call, whatever the action state.
     */
    public final void f(Canvas c, RecyclerView recyclerView, h0_2 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        float translationX = dX;
        float translationY = dY;

        float elevation = 0f;

        // action state 1 is the swipe state
        if (actionState == 1) {
            Typeface defaultTypeface = Typeface.SANS_SERIF;

            int[] rightMargin = {0, 0, 0};

            int[] leftMargin = {0, 0, 0};

            // 16 dp in pixels; at density 2.0 this is 32 px. It spaces the icon and text from the
            // row edge and is the minimum swipe before the icon appears.
            int iconMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, recyclerView.getContext().getResources().getDisplayMetrics());

            int textColorLeft = fragment.m().getColor(android.R.color.white);
            Typeface textTypefaceLeft = Typeface.create("sans-serif", Typeface.BOLD);
            int bgColorLeft = fragment.m().getColor(2131034900);
            int iconTintLeft = fragment.m().getColor(android.R.color.white);

            int textColorRight = fragment.m().getColor(android.R.color.white);
            Typeface textTypefaceRight = Typeface.create("sans-serif", Typeface.BOLD);
            int bgColorRight = fragment.m().getColor(2131034665);
            int iconTintRight = fragment.m().getColor(android.R.color.white);

            if (actionState == 1) {
                try {
                    if (translationX > 0) {
                        // All later drawing in this call is clipped to the revealed strip, from
                        // the row's left edge to left + dX, so nothing paints past the swipe.
                        c.clipRect(viewHolder.a.getLeft(), viewHolder.a.getTop(), viewHolder.a.getLeft() + (int) translationX, viewHolder.a.getBottom());

                        if (bgColorRight != 0) {
                            ColorDrawable background = new ColorDrawable(bgColorRight);
                            background.setBounds(viewHolder.a.getLeft() + rightMargin[1], viewHolder.a.getTop() + rightMargin[0], viewHolder.a.getLeft() + (int) translationX, viewHolder.a.getBottom() - rightMargin[2]);
                            background.draw(c);
                        }

                        int iconWidth = 0;
                        if (translationX > iconMargin) {
                            Drawable icon = recyclerView.getContext().getDrawable(2131165568);
                            if (icon != null) {
                                iconWidth = icon.getIntrinsicHeight();
                                int iconTop = viewHolder.a.getTop() + (viewHolder.a.getBottom() - viewHolder.a.getTop()) / 2 - iconWidth / 2;
                                icon.setBounds(viewHolder.a.getLeft() + iconMargin + rightMargin[1], iconTop, viewHolder.a.getLeft() + iconMargin + rightMargin[1] + icon.getIntrinsicWidth(), iconTop + icon.getIntrinsicHeight());
                                icon.setColorFilter(iconTintRight, PorterDuff.Mode.SRC_IN);
                                icon.draw(c);
                            }
                        }

                        // The label waits until the swipe clears the margin plus the icon. Example
                        // at density 2.0 with a 48 px icon: text draws once dX > 80 and starts at
                        // left + 32 + 48 + 16 = left + 96.
                        if (translationX > iconMargin + iconWidth) {
                            String label = "Stok Masuk";

                            Paint paint = new TextPaint();
                            paint.setAntiAlias(true);
                            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, recyclerView.getContext().getResources().getDisplayMetrics()));
                            paint.setColor(textColorRight);
                            paint.setTypeface(textTypefaceRight);

                            // The baseline sits half the text size below the row's vertical
                            // centre. A row from 0 to 200 with 28 px text gives y = 100 + 14 =
                            // 114.
                            double textYCordinate = viewHolder.a.getTop() + (viewHolder.a.getBottom() - viewHolder.a.getTop()) / (double) 2 + paint.getTextSize() / (float) 2;

                            int textXCordinate = viewHolder.a.getLeft() + iconMargin + rightMargin[1] + iconWidth;
                            if (iconWidth > 0) {
                                textXCordinate += iconMargin / 2;
                            }

                            c.drawText(label, textXCordinate, (int) textYCordinate, paint);
                        }
                    } else if (translationX < 0) {
                        // Mirror of the right-swipe clip: the strip runs from right + dX (dX is
                        // negative) to the row's right edge.
                        c.clipRect(viewHolder.a.getRight() + (int) translationX, viewHolder.a.getTop(), viewHolder.a.getRight(), viewHolder.a.getBottom());

                        if (bgColorLeft != 0) {
                            ColorDrawable background = new ColorDrawable(bgColorLeft);
                            background.setBounds(viewHolder.a.getRight() + (int) translationX, viewHolder.a.getTop() + leftMargin[0], viewHolder.a.getRight() - leftMargin[1], viewHolder.a.getBottom() - leftMargin[2]);
                            background.draw(c);
                        }

                        int iconWidth = 0;
                        // Stays at the row's right edge when no icon is drawn; the label offset
                        // below uses this to tell whether an icon was drawn.
                        int iconStartX = viewHolder.a.getRight();
                        if (translationX < -iconMargin) {
                            Drawable icon = recyclerView.getContext().getDrawable(2131165567);
                            if (icon != null) {
                                iconWidth = icon.getIntrinsicHeight();
                                int iconTop = viewHolder.a.getTop() + (viewHolder.a.getBottom() - viewHolder.a.getTop()) / 2 - iconWidth / 2;
                                iconStartX = viewHolder.a.getRight() - iconMargin - leftMargin[1] - iconWidth / 2 * 2;
                                icon.setBounds(iconStartX, iconTop, viewHolder.a.getRight() - iconMargin - leftMargin[1], iconTop + icon.getIntrinsicHeight());
                                icon.setColorFilter(iconTintLeft, PorterDuff.Mode.SRC_IN);
                                icon.draw(c);
                            }
                        }

                        if (translationX < -iconMargin - leftMargin[1] - iconWidth) {
                            String label = "Stok Keluar";

                            Paint paint = new TextPaint();
                            paint.setAntiAlias(true);
                            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, recyclerView.getContext().getResources().getDisplayMetrics()));
                            paint.setColor(textColorLeft);
                            paint.setTypeface(textTypefaceLeft);

                            float textWidth = paint.measureText(label);

                            double textYCordinate = viewHolder.a.getTop() + (viewHolder.a.getBottom() - viewHolder.a.getTop()) / (double) 2 + paint.getTextSize() / (float) 2;

                            // The text is right-aligned against the icon, half a margin from it,
                            // or a full margin from the row edge without an icon. Example: right
                            // 1080, margin 32 and icon 48 give iconStartX 1000, so 100 px of text
                            // starts at 1000 - 100 - 16 = 884.
                            int textOffset = iconMargin;
                            if (iconStartX != viewHolder.a.getRight()) {
                                textOffset = iconMargin / 2;
                            }
                            float textXCordinate = iconStartX - textWidth - textOffset;

                            c.drawText(label, textXCordinate, (int) textYCordinate, paint);

                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }

        View itemView = viewHolder.a;
        // The tag doubles as a once-per-drag guard. Only while it is unset is the row raised to
        // one above the highest elevation of the other children, with its own prior value saved
        // under the tag.
        if (isCurrentlyActive && itemView.getTag(R.id.item_touch_helper_previous_elevation) == null) {
            WeakHashMap viewProperties = N.I.a;
            Float originalElevation = N.A_2.e(itemView);
            for (int i = 0, childCount = recyclerView.getChildCount(); i < childCount; ++i) {
                final View child = recyclerView.getChildAt(i);
                if (child != itemView) {
                    WeakHashMap childProperties = N.I.a;
                    final float childElevation = N.A_2.e(child);
                    if (childElevation > elevation) {
                        elevation = childElevation;
                    }
                }
            }
            N.A_2.k(itemView, elevation + 1.0F);
            itemView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
        }
        itemView.setTranslationX(translationX);
        itemView.setTranslationY(translationY);
    }
}
