/*
 * Holds the views of one product card and sets the parts that depend on stock and cart quantity.
 * The adapter binds text and listeners, then calls updateOverlay and, outside edit mode,
 * updateOrderControls. Both methods treat a product as unavailable when it is hidden, or when it
 * has a material id and stock of zero or less.
 */
package com.dalrilix.kedaimaster.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.models.ProductItem;

import androidx.recyclerview.widget.RecyclerView;

public final class ProductViewHolder extends RecyclerView.ViewHolder {
    /**
     * The adapter that created this holder; binding code reads its context, price format and edit
     * mode through it.
     */
    public final ProductListAdapter owner;
    public final ImageView productImage;
    public final TextView nameText, categoryText, priceText, stockText;
    public final TextView discountText, originalPriceText;
    public final ImageView deleteIcon, editIcon;
    /**
     * Not final because updateOverlay retries the lookup when it is null, as it does for
     * overlayView.
     */
    public TextView discountBadge;
    public final CardView orderCard;
    public final TextView orderLabel;
    public final LinearLayout editRow;
    public final ImageButton plusButton, minusButton;
    public final TextView quantityText;
    public final SwitchCompat visibilitySwitch;
    public final CardView discountCard;

    public View overlayView;

    public ProductViewHolder(ProductListAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;

        productImage = itemView.findViewById(R.id.productImage);
        nameText = itemView.findViewById(R.id.productName);
        categoryText = itemView.findViewById(R.id.itemCategory);
        priceText = itemView.findViewById(R.id.txtPrice);

        orderCard = itemView.findViewById(R.id.orderCard);
        orderLabel = itemView.findViewById(R.id.btnRightActionLabel);
        editRow = itemView.findViewById(R.id.editRow);
        plusButton = itemView.findViewById(R.id.plusButton);
        minusButton = itemView.findViewById(R.id.minusButton);
        quantityText = itemView.findViewById(R.id.quantityText);

        deleteIcon = itemView.findViewById(R.id.deleteIcon);
        editIcon = itemView.findViewById(R.id.editIcon);
        visibilitySwitch = itemView.findViewById(R.id.kategoriToggleButton);
        stockText = itemView.findViewById(R.id.txtStock);

        discountText = itemView.findViewById(R.id.discountText);
        discountBadge = itemView.findViewById(R.id.discountBadge);
        discountCard = itemView.findViewById(R.id.discountCard);
        originalPriceText = itemView.findViewById(R.id.itemOriginalPrice);
    }

    /**
     * Chooses between the order card and the quantity row. Example for a material-linked product
     * with stock 5: quantity 0 shows the card labelled Pesan, quantity 3 shows the row with plus
     * enabled, and quantity 5 shows the row with plus disabled and faded to 0.3 alpha.
     */
    public final void updateOrderControls(ProductItem product, int quantityInCart) {
        int stock = product.getMaterialStock();
        boolean hasComposition = product.getMaterialId() != null && !product.getMaterialId().isEmpty();
        boolean isOutOfStock = hasComposition && stock <= 0;

        // Unavailable products get neither control, so they cannot be ordered from this row.
        if (!product.isVisible() || isOutOfStock) {
            orderCard.setVisibility(View.GONE);
            editRow.setVisibility(View.GONE);
        } else {
            if (quantityInCart > 0) {
                orderCard.setVisibility(View.GONE);
                editRow.setVisibility(View.VISIBLE);
                quantityText.setText(String.valueOf(quantityInCart));

                // Only material-linked products cap the quantity; for the others plus stays
                // enabled at any quantity.
                if (hasComposition && quantityInCart >= stock) {
                    plusButton.setEnabled(false);
                    plusButton.setAlpha(0.3f);
                } else {
                    plusButton.setEnabled(true);
                    plusButton.setAlpha(1.0f);
                }
            } else {
                orderCard.setVisibility(View.VISIBLE);
                editRow.setVisibility(View.GONE);
                orderCard.setEnabled(true);
                orderCard.setAlpha(1.0f);
                orderLabel.setText("Pesan");
            }
        }
    }

    /**
     * The overlay and the discount badge view are looked up on the first call and cached in the
     * fields. Both are shown together for an unavailable product and hidden otherwise.
     */
    public final void updateOverlay(ProductItem product) {
        if (overlayView == null) overlayView = itemView.findViewById(R.id.outOfStockOverlay);
        if (discountBadge == null) discountBadge = itemView.findViewById(R.id.discountBadge);

        int stock = product.getMaterialStock();
        boolean hasComposition = product.getMaterialId() != null && !product.getMaterialId().isEmpty();
        boolean isOutOfStock = hasComposition && stock <= 0;

        if (!product.isVisible() || isOutOfStock) {
            if (overlayView != null) overlayView.setVisibility(View.VISIBLE);
            if (discountBadge != null) discountBadge.setVisibility(View.VISIBLE);
        } else {
            if (overlayView != null) overlayView.setVisibility(View.GONE);
            if (discountBadge != null) discountBadge.setVisibility(View.GONE);
        }
    }
}
