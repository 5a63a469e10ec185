/*
 * Updates a stock dialog's feedback text while the user types, using one of two modes chosen by
 * the constructor. In mode 0 it reads the quantity and price fields on every change and shows the
 * resulting stock plus an optional total cost. In mode 1 it reads the changed text, compares it
 * with the current stock, enables or disables the save button and shows the remaining stock. Only
 * onTextChanged does any work.
 */
package com.dalrilix.kedaimaster.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrilix.kedaimaster.models.Stock;
import text.TextFormat;

public final class StockQuantityWatcher implements TextWatcher {
    // 0 = stock in (quantity and price inputs), 1 = stock out (quantity check)
    public final int mode;
    /**
     * In mode 0 this is the quantity EditText; in mode 1 it is the dialog's save Button.
     */
    public final TextView inputView;
    /**
     * In mode 0 this is the price EditText; in mode 1 it is the label that shows the stock.
     */
    public final TextView stockLabelView;
    public final int currentStock;
    public final Stock stock;
    public final TextView messageView;

    public StockQuantityWatcher(EditText qtyInput, EditText priceInput, int currentStock, Stock stock, TextView inputMessage) {
        this.mode = 0;
        this.inputView = qtyInput;
        this.stockLabelView = priceInput;
        this.currentStock = currentStock;
        this.stock = stock;
        this.messageView = inputMessage;
    }

    private void afterStockInTextChanged(Editable s) {}

    private void afterStockOutTextChanged(Editable s) {}

    private void beforeStockInTextChanged(int start, int count, int after, CharSequence s) {}

    private void beforeStockOutTextChanged(int start, int count, int after, CharSequence s) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (mode) {
            case 0: {
                // Both fields are read directly rather than from s, since the same watcher is
                // attached to the quantity and the price field, and either one may have changed.
                String qtyText = TextFormat.trimmedText((EditText) inputView);
                String priceText = TextFormat.trimmedText((EditText) stockLabelView);

                if (!qtyText.isEmpty()) {
                    try {
                        int qty = Integer.parseInt(qtyText);
                        // For example, currentStock 10 and a typed quantity of 5 produce "Stock
                        // baru: 15" followed by the unit name.
                        int newStock = currentStock + qty;

                        String message = "Stock baru: " + newStock + " " + stock.getUom().getName();

                        // An empty or unparseable price leaves out only the total line; the
                        // new-stock line is still shown.
                        if (!priceText.isEmpty()) {
                            try {
                                double price = Double.parseDouble(priceText);
                                // With quantity 5 and price 2500 the subtotal is 12500; "%,.0f"
                                // drops the decimals and groups digits with the default locale's
                                // separator, for example "Rp 12,500" in an English locale.
                                double subtotal = qty * price;
                                message += "\nTotal: Rp " + String.format("%,.0f", subtotal);
                            } catch (NumberFormatException ignored) {
                                // Harga invalid, skip
                            }
                        }

                        messageView.setText(message);
                    } catch (NumberFormatException e) {
                        // Reached when the quantity is not a valid int, for example a value too
                        // large for int, and the message falls back to the current stock.
                        messageView.setText(TextFormat.concatToBuilder("Stock sekarang: ", " ", currentStock).append(stock.getUom().getName()).toString());
                    }
                } else {
                    messageView.setText(TextFormat.concatToBuilder("Stock sekarang: ", " ", currentStock).append(stock.getUom().getName()).toString());
                }
                return;
            }
            default: {
                View addStockButton = (Button) inputView;
                // This mode reads only s, the text of the field that changed.
                String qtyText = s.toString().trim();

                if (!qtyText.isEmpty()) {
                    try {
                        int qty = Integer.parseInt(qtyText);
                        // With currentStock 10, typing 12 shows the error, disables the button and
                        // keeps the label at 10; typing 4 hides the error, enables the button and
                        // shows 6. A quantity equal to the stock is allowed and leaves 0.
                        if (qty > currentStock) {
                            messageView.setText("Jumlah tidak boleh lebih dari stok!");
                            messageView.setVisibility(View.VISIBLE);
                            addStockButton.setEnabled(false);
                            stockLabelView.setText("Stock sekarang: " + currentStock + " " + stock.getUom().getName());
                        } else {
                            messageView.setVisibility(View.GONE);
                            addStockButton.setEnabled(true);
                            stockLabelView.setText("Stock sekarang: " + (currentStock - qty) + " " + stock.getUom().getName());
                        }
                    } catch (NumberFormatException e) {
                        // Unparseable input hides the error but still disables the button, so an
                        // invalid quantity cannot be saved.
                        messageView.setVisibility(View.GONE);
                        addStockButton.setEnabled(false);
                        stockLabelView.setText("Stock sekarang: " + currentStock + " " + stock.getUom().getName());
                    }
                } else {
                    messageView.setVisibility(View.GONE);
                    addStockButton.setEnabled(false);
                    stockLabelView.setText("Stock sekarang: " + currentStock + " " + stock.getUom().getName());
                }
                return;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // NOT USED
    }

    @Override
    public void afterTextChanged(Editable s) {
        // NOT USED
    }

    /**
     * Builds a mode 1 watcher; note that its parameter order differs from the mode 0 constructor.
     */
    public StockQuantityWatcher(int currentStock, TextView inputMessage, Button addStockButton, TextView stockLabel, Stock stock) {
        this.mode = 1;
        this.currentStock = currentStock;
        this.messageView = inputMessage;
        this.inputView = addStockButton;
        this.stockLabelView = stockLabel;
        this.stock = stock;
    }
}
