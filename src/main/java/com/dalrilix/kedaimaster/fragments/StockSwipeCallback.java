/*
 * Handles swipe gestures on the stock list of a StockListFragment. getMovementFlags decides for
 * each row which directions may be swiped, from the fragment's canEdit flag and the stock
 * permissions. onChildDraw paints a coloured strip, icon and label into the gap a row leaves as it
 * slides, then moves the row itself. onSwiped turns a finished swipe into a stock-in dialog
 * (right) or a stock-out dialog (left). No drag flags are set and onMove returns false, so rows
 * can never be reordered.
 */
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

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

public final class StockSwipeCallback extends ItemTouchHelper.Callback {
    public final StockListFragment fragment;

    public StockSwipeCallback(StockListFragment fragment) {
        this.fragment = fragment;
    }

    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int swipeFlags = 0;
        boolean canSwipeLeft = false;
        boolean canSwipeRight = false;

        // With canEdit false no flag is set, so no row can be swiped even though the helper is
        // attached. update_stock alone grants both directions.
        if (fragment.canEdit) {
            canSwipeRight = AppUtils.hasPermission(fragment.requireContext(), "stock_in") ||
                    AppUtils.hasPermission(fragment.requireContext(), "update_stock");

            canSwipeLeft = AppUtils.hasPermission(fragment.requireContext(), "stock_out") ||
                    AppUtils.hasPermission(fragment.requireContext(), "update_stock");

            if (canSwipeRight) {
                swipeFlags |= (1 << 3); // RIGHT
            }
            if (canSwipeLeft) {
                swipeFlags |= (1 << 2); // LEFT
            }
        }

        // ItemTouchHelper packs 8 flag bits per action state, with idle in bits 0 to 7 and swipe
        // in bits 8 to 15; this is the same as makeMovementFlags(0, swipeFlags). With both
        // directions allowed, swipeFlags is 8|4 = 12 and the result is 0x0C0C.
        return (swipeFlags << 8) | swipeFlags;
    }

    /**
     * Replaces the default drawing: the decoration is painted only during a swipe, and then the
     * same lift-and-translate steps are done by hand, so it must always end by setting the row's
     * translation.
     */
    public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        float translationX = dX;
        float translationY = dY;

        float elevation = 0f;

        // action state 1 is the swipe state
        if (actionState == 1) {
            Typeface defaultTypeface = Typeface.SANS_SERIF;

            // The margin arrays are indexed as top, side, bottom, and all are zero, so the
            // background fills the full revealed strip.
            int[] rightMargin = {0, 0, 0};

            int[] leftMargin = {0, 0, 0};

            // 16 dp in pixels, for example 32 px at density 2.0. It is both the swipe distance
            // needed before the icon appears and the gap between the row edge, the icon and the
            // label.
            int iconMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, recyclerView.getContext().getResources().getDisplayMetrics());

            int textColorLeft = fragment.requireContext().getColor(android.R.color.white);
            Typeface textTypefaceLeft = Typeface.create("sans-serif", Typeface.BOLD);
            int bgColorLeft = fragment.requireContext().getColor(2131034900);
            int iconTintLeft = fragment.requireContext().getColor(android.R.color.white);

            int textColorRight = fragment.requireContext().getColor(android.R.color.white);
            Typeface textTypefaceRight = Typeface.create("sans-serif", Typeface.BOLD);
            int bgColorRight = fragment.requireContext().getColor(2131034665);
            int iconTintRight = fragment.requireContext().getColor(android.R.color.white);

            if (actionState == 1) {
                try {
                    if (translationX > 0) {
                        // Limits drawing to the strip between the row's left edge and its shifted
                        // position, so nothing paints outside the revealed area.
                        c.clipRect(viewHolder.itemView.getLeft(), viewHolder.itemView.getTop(), viewHolder.itemView.getLeft() + (int) translationX, viewHolder.itemView.getBottom());

                        if (bgColorRight != 0) {
                            ColorDrawable background = new ColorDrawable(bgColorRight);
                            background.setBounds(viewHolder.itemView.getLeft() + rightMargin[1], viewHolder.itemView.getTop() + rightMargin[0], viewHolder.itemView.getLeft() + (int) translationX, viewHolder.itemView.getBottom() - rightMargin[2]);
                            background.draw(c);
                        }

                        int iconWidth = 0;
                        // The icon appears only once the row has moved past iconMargin.
                        if (translationX > iconMargin) {
                            Drawable icon = recyclerView.getContext().getDrawable(2131165568);
                            if (icon != null) {
                                // The icon's intrinsic height is used as its size, both for
                                // vertical centring and to shift the label; it stays 0 when no
                                // icon is drawn.
                                iconWidth = icon.getIntrinsicHeight();
                                // Centres the icon vertically, for example a row spanning 100 to
                                // 200 with a 48 px icon gives a top of 100 + 50 - 24 = 126.
                                int iconTop = viewHolder.itemView.getTop() + (viewHolder.itemView.getBottom() - viewHolder.itemView.getTop()) / 2 - iconWidth / 2;
                                icon.setBounds(viewHolder.itemView.getLeft() + iconMargin + rightMargin[1], iconTop, viewHolder.itemView.getLeft() + iconMargin + rightMargin[1] + icon.getIntrinsicWidth(), iconTop + icon.getIntrinsicHeight());
                                icon.setColorFilter(iconTintRight, PorterDuff.Mode.SRC_IN);
                                icon.draw(c);
                            }
                        }

                        // The label is drawn only after the swipe has uncovered the margin plus
                        // the icon, so it never overlaps the icon.
                        if (translationX > iconMargin + iconWidth) {
                            String label = "Stok Masuk";

                            Paint paint = new TextPaint();
                            paint.setAntiAlias(true);
                            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, recyclerView.getContext().getResources().getDisplayMetrics()));
                            paint.setColor(textColorRight);
                            paint.setTypeface(textTypefaceRight);

                            // Puts the baseline half a text size below the row's centre to roughly
                            // centre the text; at 28 px text size in a row from 100 to 200 this is
                            // 150 + 14 = 164.
                            double textYCordinate = viewHolder.itemView.getTop() + (viewHolder.itemView.getBottom() - viewHolder.itemView.getTop()) / (double) 2 + paint.getTextSize() / (float) 2;

                            // The label starts right after the icon, with an extra half-margin gap
                            // when an icon was drawn; with left 0, margin 32 and icon 48 this
                            // gives 0 + 32 + 48 + 16 = 96.
                            int textXCordinate = viewHolder.itemView.getLeft() + iconMargin + rightMargin[1] + iconWidth;
                            if (iconWidth > 0) {
                                textXCordinate += iconMargin / 2;
                            }

                            c.drawText(label, textXCordinate, (int) textYCordinate, paint);
                        }
                    } else if (translationX < 0) {
                        // Swiping left makes translationX negative, so the revealed strip runs
                        // from right + dX to the row's right edge.
                        c.clipRect(viewHolder.itemView.getRight() + (int) translationX, viewHolder.itemView.getTop(), viewHolder.itemView.getRight(), viewHolder.itemView.getBottom());

                        if (bgColorLeft != 0) {
                            ColorDrawable background = new ColorDrawable(bgColorLeft);
                            background.setBounds(viewHolder.itemView.getRight() + (int) translationX, viewHolder.itemView.getTop() + leftMargin[0], viewHolder.itemView.getRight() - leftMargin[1], viewHolder.itemView.getBottom() - leftMargin[2]);
                            background.draw(c);
                        }

                        int iconWidth = 0;
                        int iconStartX = viewHolder.itemView.getRight();
                        if (translationX < -iconMargin) {
                            Drawable icon = recyclerView.getContext().getDrawable(2131165567);
                            if (icon != null) {
                                iconWidth = icon.getIntrinsicHeight();
                                int iconTop = viewHolder.itemView.getTop() + (viewHolder.itemView.getBottom() - viewHolder.itemView.getTop()) / 2 - iconWidth / 2;
                                // The integer iconWidth / 2 * 2 rounds an odd size down to even,
                                // for example 47 to 46, so the icon's right edge sits exactly
                                // iconMargin from the row's right edge.
                                iconStartX = viewHolder.itemView.getRight() - iconMargin - leftMargin[1] - iconWidth / 2 * 2;
                                icon.setBounds(iconStartX, iconTop, viewHolder.itemView.getRight() - iconMargin - leftMargin[1], iconTop + icon.getIntrinsicHeight());
                                icon.setColorFilter(iconTintLeft, PorterDuff.Mode.SRC_IN);
                                icon.draw(c);
                            }
                        }

                        // The label is drawn only once the swipe uncovers the margin plus the
                        // icon.
                        if (translationX < -iconMargin - leftMargin[1] - iconWidth) {
                            String label = "Stok Keluar";

                            Paint paint = new TextPaint();
                            paint.setAntiAlias(true);
                            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, recyclerView.getContext().getResources().getDisplayMetrics()));
                            paint.setColor(textColorLeft);
                            paint.setTypeface(textTypefaceLeft);

                            float textWidth = paint.measureText(label);

                            double textYCordinate = viewHolder.itemView.getTop() + (viewHolder.itemView.getBottom() - viewHolder.itemView.getTop()) / (double) 2 + paint.getTextSize() / (float) 2;

                            // The label is right-aligned to the left of the icon. When an icon was
                            // drawn iconStartX moved, so the gap drops to half a margin; with
                            // right 1080, margin 32, icon 48 and text width 150 this gives 1000 -
                            // 150 - 16 = 834.
                            int textOffset = iconMargin;
                            if (iconStartX != viewHolder.itemView.getRight()) {
                                textOffset = iconMargin / 2;
                            }
                            float textXCordinate = iconStartX - textWidth - textOffset;

                            c.drawText(label, textXCordinate, (int) textYCordinate, paint);

                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown while painting the decoration is caught here, so the
                    // row is still translated below.
                    e.getMessage();
                }
            }
        }

        View itemView = viewHolder.itemView;
        // The tag check makes the lift happen once per gesture; the original elevation is stored
        // under the tag key that the recyclerview library's default clearView reads to restore it.
        if (isCurrentlyActive && itemView.getTag(R.id.item_touch_helper_previous_elevation) == null) {
            Float originalElevation = ViewCompat.getElevation(itemView);
            // Finds the highest elevation among the other visible rows so the swiped row can be
            // placed one above it and drawn on top.
            for (int i = 0, childCount = recyclerView.getChildCount(); i < childCount; ++i) {
                final View child = recyclerView.getChildAt(i);
                if (child != itemView) {
                    final float childElevation = ViewCompat.getElevation(child);
                    if (childElevation > elevation) {
                        elevation = childElevation;
                    }
                }
            }
            ViewCompat.setElevation(itemView, elevation + 1.0F);
            itemView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
        }
        // Applied in every action state, because this override takes the place of the default
        // drawing that would otherwise move the row.
        itemView.setTranslationX(translationX);
        itemView.setTranslationY(translationY);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * A swipe to the right opens the stock-in dialog and a swipe to the left the stock-out dialog
     * for the swiped row. The row slides back as soon as the dialog opens; the dialogs' listeners
     * do the rest.
     */
    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // Rebinding the row resets its swiped-away position before anything else, even when the
        // position turns out to be invalid.
        fragment.adapter.notifyItemChanged(position);
        // getAdapterPosition returns -1 (NO_POSITION) while the adapter has changes not yet laid
        // out, so such swipes, and stale indexes, open no dialog.
        if (position < 0 || position >= fragment.adapter.items.size()) {
            return;
        }
        com.dalrilix.kedaimaster.models.Stock stock = (com.dalrilix.kedaimaster.models.Stock) fragment.adapter.items.get(position);
        int currentStock;
        try {
            // A stock value that is not an int, for example "12.5" or empty, is treated as 0.
            currentStock = Integer.parseInt(stock.getStock());
        } catch (NumberFormatException e) {
            currentStock = 0;
        }
        android.content.Context context = fragment.requireContext();
        android.widget.LinearLayout form = new android.widget.LinearLayout(context);
        form.setOrientation(android.widget.LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        form.setPadding(padding, padding, padding, 0);
        // With no unit of measure the unit text is empty rather than a null name.
        String unit = stock.getUom() != null ? " " + stock.getUom().getName() : "";
        android.widget.EditText amountField = new android.widget.EditText(context);
        amountField.setHint("Jumlah");
        amountField.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        form.addView(amountField);
        // Only a right swipe opens stock-in; every other direction, in practice left, opens
        // stock-out.
        if (direction == ItemTouchHelper.RIGHT) {
            android.widget.EditText costField = new android.widget.EditText(context);
            costField.setHint("Harga per satuan (opsional)");
            // The price allows decimals while the quantity accepts whole numbers only.
            costField.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
            form.addView(costField);
            android.widget.TextView messageText = new android.widget.TextView(context);
            messageText.setText("Stock sekarang: " + currentStock + unit);
            form.addView(messageText);
            // One mode 0 watcher listens to both fields, so editing either one refreshes the
            // new-stock and total message.
            StockQuantityWatcher watcher = new StockQuantityWatcher(amountField, costField, currentStock, stock, messageText);
            amountField.addTextChangedListener(watcher);
            costField.addTextChangedListener(watcher);
            // The positive button gets no listener here; StockInDialogListener receives the
            // dialog, both fields, the stock and the position when the dialog is shown.
            androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(context)
                    .setTitle("Stok Masuk: " + stock.getName())
                    .setView(form)
                    .setPositiveButton("Simpan", null)
                    .setNegativeButton("Batal", null)
                    .create();
            // The show listener must be set before show() so it runs when the dialog first
            // appears.
            dialog.setOnShowListener(new StockInDialogListener(fragment, dialog, amountField, costField, stock, position));
            dialog.show();
        } else {
            // The warning line starts hidden and is handed to StockOutDialogListener along with
            // the stock line and the current stock.
            android.widget.TextView warningText = new android.widget.TextView(context);
            warningText.setVisibility(View.GONE);
            form.addView(warningText);
            android.widget.TextView stockText = new android.widget.TextView(context);
            stockText.setText("Stock sekarang: " + currentStock + unit);
            form.addView(stockText);
            androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(context)
                    .setTitle("Stok Keluar: " + stock.getName())
                    .setView(form)
                    .setPositiveButton("Simpan", null)
                    .setNegativeButton("Batal", null)
                    .create();
            dialog.setOnShowListener(new StockOutDialogListener(fragment, dialog, amountField, currentStock, stockText, warningText, stock, position));
            dialog.show();
        }
    }
}
