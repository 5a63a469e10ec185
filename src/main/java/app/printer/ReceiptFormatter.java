/*
 * Builds a plain-text receipt for a 32-character line, the width that center, wrapLines and
 * formatRow all assume. buildReceipt writes the header, order details, item lines from appendItem,
 * totals and footer, separated by 32-character rules. It sums item subtotals and item discounts
 * from appendItem. The global discount and tax are then taken from the sum of the charged line
 * amounts, using integer division that truncates. fillRows places the finished text into a single
 * view.
 */
package app.printer;

import android.content.Context;
import android.widget.TextView;


import com.dalrilix.kedaimaster.models.HistoryTransaction;
import com.dalrilix.kedaimaster.models.OnlineOrder;
import text.TextFormat;

import java.util.Iterator;
import java.util.List;

public abstract class ReceiptFormatter {
    /**
     * Returns the undiscounted line total and the discount; because unitPrice is long, qty times
     * unitPrice is computed in long. For example, qty 2, unit price 15000 and amount 27000 give
     * subtotal 30000, discount 3000 and a 10% discount row, and the method returns (30000, 3000).
     */
    public static LongPair appendItem(StringBuilder builder, String name, int qty, long unitPrice, long amount) {
        long subtotal = qty * unitPrice;
        long discount = subtotal - amount;
        // An amount above qty times price would give a negative discount; clamping it to 0 prints
        // a plain row instead.
        if (discount < 0) discount = 0;
        builder.append(name).append("\n");
        if (discount > 0) {
            // Rounded to the nearest percent; a zero subtotal yields 0% rather than dividing by
            // zero.
            int discPct = subtotal > 0 ? (int) Math.round((double) discount * 100 / (double) subtotal) : 0;
            builder.append(formatRow(TextFormat.concatToBuilder("  ", "x ", qty).append(com.dalrilix.kedaimaster.utils.AppUtils.formatCurrency(unitPrice)).toString(), com.dalrilix.kedaimaster.utils.AppUtils.formatCurrency(subtotal))).append("\n");
            builder.append(formatRow(TextFormat.concatWithInt("  Diskon ", "%", discPct), "-" + com.dalrilix.kedaimaster.utils.AppUtils.formatCurrency(discount))).append("\n");
        } else {
            // Without a discount the row shows the charged amount, which can exceed qty times
            // price when the clamp above applied.
            builder.append(formatRow(TextFormat.concatToBuilder("  ", "x ", qty).append(com.dalrilix.kedaimaster.utils.AppUtils.formatCurrency(unitPrice)).toString(), com.dalrilix.kedaimaster.utils.AppUtils.formatCurrency(amount))).append("\n");
        }
        return new LongPair(subtotal, discount);
    }

    /**
     * Null views are skipped; only the value view receives text, and the other two are cleared.
     */
    public static void fillRows(String receiptText, TextView labelView, TextView valueView, TextView itemsView) {
        if (labelView != null) {
            labelView.setText("");
        }
        if (valueView != null) {
            valueView.setText(receiptText);
        }
        if (itemsView != null) {
            itemsView.setText("");
        }
    }

    public static String buildReceipt(Context context, String refNo, String paymentType, String servingType, String customerName, String customerPhone, String notes, String reserveTime, List transactionDetails, int storeTaxPercent, int storeGlobalDiscountPercent, String tableName, String cashierName) {
        String storeName = com.dalrilix.kedaimaster.utils.AppUtils.normalizeOrNull(context.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", 0).getString("selected_store_name", "null"));
        String storeAddress = com.dalrilix.kedaimaster.utils.AppUtils.normalizeOrNull(context.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", 0).getString("selected_store_address", "null"));
        String table = com.dalrilix.kedaimaster.utils.AppUtils.normalizeOrNull(tableName);
        // Passes the already-resolved name and no createdBy, so a null or "unknown" value falls
        // back to the token, stored name and email.
        String cashier = ReceiptDialog.resolveCashierName(context, cashierName, null);
        String customer = com.dalrilix.kedaimaster.utils.AppUtils.normalizeOrNull(customerName);
        String phone = com.dalrilix.kedaimaster.utils.AppUtils.normalizeOrNull(customerPhone);
        String note = com.dalrilix.kedaimaster.utils.AppUtils.normalizeOrNull(notes);
        String date = com.dalrilix.kedaimaster.utils.AppUtils.reformatDateTime(reserveTime, "EEEE, dd MMM yyyy");
        String time = com.dalrilix.kedaimaster.utils.AppUtils.reformatDateTime(reserveTime, "HH:mm:ss");

        // A date that fails to parse shows the raw input, or "-" if there was none; a time that
        // fails to parse is left blank.
        if (date == null) {
            // Jika parse gagal, tampilkan string asli, atau "-" jika null
            date = (reserveTime == null) ? "-" : reserveTime;
        }
        if (time == null) {
            time = ""; // Biarkan waktu kosong jika parse gagal
        }

        StringBuilder itemsSection = new StringBuilder();
        // The totals are int, so += from appendItem's long values narrows each result implicitly.
        int subtotal = 0;
        int itemDiscountAmount = 0;
        int grossSubtotal = 0;

        Object detailObj;
        if (transactionDetails != null) {
            Iterator<Object> iter = transactionDetails.iterator();
            while (iter.hasNext()) {
                detailObj = iter.next();
                // The list may mix both detail types; entries of any other type, or with a null
                // product, are skipped without output.
                if (detailObj instanceof HistoryTransaction.TransactionDetail) {
                    HistoryTransaction.TransactionDetail td = (HistoryTransaction.TransactionDetail) detailObj;
                    if (td.getProduct() != null) {
                        LongPair res = appendItem(itemsSection, td.getProduct().getName(), td.getQty(), (int) td.getUnitPrice(), (int) td.getAmount());
                        subtotal += res.first;
                        itemDiscountAmount += res.second;
                        // Adds the charged amount, after item discounts, so global discount and
                        // tax below apply to the net item total, not to subtotal.
                        grossSubtotal += (int) td.getAmount();
                    }
                } else if (detailObj instanceof OnlineOrder.OrderDetail) {
                    OnlineOrder.OrderDetail od = (OnlineOrder.OrderDetail) detailObj;
                    if (od.getProduct() != null) {
                        LongPair res = appendItem(itemsSection, od.getProduct().getName(), od.getQty(), od.getUnitPrice(), od.getAmount());
                        subtotal += res.first;
                        itemDiscountAmount += res.second;
                        grossSubtotal += od.getAmount();
                    }
                }
            }
        }

        StringBuilder totalsSection = new StringBuilder();
        totalsSection.append(formatRow("Subtotal", com.dalrilix.kedaimaster.utils.AppUtils.formatCurrency(subtotal))).append("\n");
        // The percentage is always computed but printed only when there is an item discount.
        int itemDiscPct = subtotal > 0 ? (int) Math.round((double) itemDiscountAmount * 100 / (double) subtotal) : 0;
        if (itemDiscountAmount > 0) {
            totalsSection.append(formatRow(TextFormat.concatWithInt("Disc. Item (", "%)", itemDiscPct), "-" + com.dalrilix.kedaimaster.utils.AppUtils.formatCurrency(itemDiscountAmount))).append("\n");
        }
        // Example: net items 27000, global discount 10% and tax 11% give discount 2700, DPP 24300,
        // tax 24300*11/100 = 2673 and grand total 26973; each division truncates toward zero.
        int globalDiscountAmount = grossSubtotal * storeGlobalDiscountPercent / 100;
        int dpp = grossSubtotal - globalDiscountAmount;
        int pb1Amount = dpp * storeTaxPercent / 100;
        int grandTotal = dpp + pb1Amount;
        // The global discount row is computed before the DPP row but added only when positive, and
        // placed above the dashed rule.
        if (globalDiscountAmount > 0) {
            totalsSection.append(formatRow(TextFormat.concatWithInt("Diskon (", "%)", storeGlobalDiscountPercent), "-" + com.dalrilix.kedaimaster.utils.AppUtils.formatCurrency(globalDiscountAmount))).append("\n");
        }
        totalsSection.append("--------------------------------").append("\n");
        totalsSection.append(formatRow("DPP", com.dalrilix.kedaimaster.utils.AppUtils.formatCurrency(dpp))).append("\n");
        if (pb1Amount > 0) {
            totalsSection.append(formatRow(TextFormat.concatWithInt("PB1/Pajak (", "%)", storeTaxPercent), com.dalrilix.kedaimaster.utils.AppUtils.formatCurrency(pb1Amount))).append("\n");
        }
        String paymentMethod = com.dalrilix.kedaimaster.utils.AppUtils.normalizeOrNull(paymentType);
        String servingTypeVal = com.dalrilix.kedaimaster.utils.AppUtils.normalizeOrNull(servingType);
        String ref = com.dalrilix.kedaimaster.utils.AppUtils.normalizeOrNull(refNo);

        StringBuilder headerSection = new StringBuilder();
        // A store name or address is printed only when present, wrapped and centred to the line
        // width.
        if (storeName != null) headerSection.append(wrapLines(storeName)).append("\n");
        if (storeAddress != null) headerSection.append(wrapLines(storeAddress)).append("\n");

        // Section order: header, rule, order details, rule, items, rule, discounts and tax, rule,
        // TOTAL, rule, payment and serving type, rule, centred footer, blank line.
        StringBuilder sb = new StringBuilder();
        sb.append(headerSection);
        sb.append("================================").append("\n");

        // A "-" reference is first cleared and then shown as "-" again, so "-", empty and null all
        // print the same placeholder.
        if (ref != null && ref.equals("-")) ref = "";
        String displayRef = (ref == null || ref.isEmpty()) ? "-" : ref;

        sb.append(formatRow("No. Ref", displayRef)).append("\n");
        sb.append(formatRow("No. Meja", table != null ? table : "-")).append("\n");
        sb.append(formatRow("Tanggal", date)).append("\n");
        sb.append(formatRow("Waktu", time)).append("\n");
        sb.append(formatRow("Kasir", cashier != null ? cashier : "-")).append("\n");
        sb.append(formatRow("Customer", customer != null ? customer : "-")).append("\n");
        sb.append(formatRow("Telepon", phone != null ? phone : "-")).append("\n");
        sb.append(formatRow("Catatan", note != null ? note : "-")).append("\n");

        sb.append("================================").append("\n");
        sb.append(itemsSection.toString());
        sb.append("================================").append("\n");
        sb.append(totalsSection.toString());
        sb.append("================================").append("\n");
        sb.append(formatRow("TOTAL", com.dalrilix.kedaimaster.utils.AppUtils.formatCurrency(grandTotal))).append("\n");
        sb.append("================================").append("\n");
        sb.append(formatRow("Metode Bayar", paymentMethod != null && !paymentMethod.isEmpty() ? paymentMethod : "-")).append("\n");
        sb.append(formatRow("Tipe Saji", servingTypeVal != null && !servingTypeVal.isEmpty() ? servingTypeVal : "-")).append("\n");
        sb.append("================================").append("\n");
        sb.append(wrapLines("powered by: kedaimaster")).append("\n");
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Splits on newlines, trims each line and drops blank ones; a line of up to 32 characters is
     * centred as it is. Longer lines are packed greedily word by word, and a word over 32
     * characters is cut into 32-character pieces, so a 70-character word gives pieces of 32, 32
     * and 6. Output lines join with "\n" and have no trailing newline; input that normalises to
     * null or empty returns "".
     */
    public static String wrapLines(String text) {
        String cleaned = com.dalrilix.kedaimaster.utils.AppUtils.normalizeOrNull(text);
        if (cleaned != null && !cleaned.isEmpty()) {
            String[] inputLines = cleaned.split("\n");
            StringBuilder result = new StringBuilder();

            int lineCount = inputLines.length;

            for (int lineIndex = 0; lineIndex < lineCount; ++lineIndex) {
                String currentLine = inputLines[lineIndex];
                currentLine = currentLine.trim();
                if (!currentLine.isEmpty()) {
                    if (currentLine.length() <= 32) {
                        if (result.length() > 0) {
                            result.append("\n");
                        }

                        result.append(center(currentLine));
                    } else {
                        String[] words = currentLine.split("\\s+");
                        StringBuilder line = new StringBuilder();
                        int wordCount = words.length;

                        for (int wordIndex = 0; wordIndex < wordCount; ++wordIndex) {
                            String word = words[wordIndex];
                            // An empty buffer takes the word as its start, unless the word alone
                            // is too long and must be cut into pieces.
                            if (line.length() == 0) {
                                if (word.length() > 32) {
                                    for (int i = 0; i < word.length(); i += 32) {
                                        String part = word.substring(i, Math.min(i + 32, word.length()));
                                        if (result.length() > 0) {
                                            result.append("\n");
                                        }

                                        result.append(center(part));
                                    }
                                } else {
                                    line.append(word);
                                }
                            } else if (line.length() + 1 + word.length() <= 32) {
                                line.append(" ").append(word);
                            } else {
                                // The buffer is flushed before the word that overflows it, which
                                // then starts the next line or is cut into pieces.
                                if (result.length() > 0) {
                                    result.append("\n");
                                }

                                result.append(center(line.toString()));
                                line.setLength(0);
                                if (word.length() > 32) {
                                    for (int i = 0; i < word.length(); i += 32) {
                                        String part = word.substring(i, Math.min(i + 32, word.length()));
                                        if (result.length() > 0) {
                                            result.append("\n");
                                        }

                                        result.append(center(part));
                                    }
                                } else {
                                    line.append(word);
                                }
                            }
                        }

                        // Flushes the last partial line once every word has been placed.
                        if (line.length() > 0) {
                            if (result.length() > 0) {
                                result.append("\n");
                            }

                            result.append(center(line.toString()));
                        }
                    }
                }
            }

            return result.toString();
        } else {
            return "";
        }
    }

    /**
     * Pads on the left only, with floor((32 - length) / 2) spaces and no trailing spaces; for
     * example "TOTAL" (5 characters) gets 13 leading spaces. Text of 32 or more characters comes
     * back unchanged, and null or empty text gives "".
     */
    public static String center(String text) {
        if (text != null && !text.isEmpty()) {
            if (text.length() >= 32) {
                return text;
            } else {
                int totalSpace = 32 - text.length();
                int leftPadding = totalSpace / 2;
                StringBuilder result = new StringBuilder();
                StringBuilder spaces = new StringBuilder();

                for (int i = 0; i < leftPadding; ++i) {
                    spaces.append(" ");
                }

                result.append(spaces.toString()).append(text);
                return result.toString();
            }
        } else {
            return "";
        }
    }

    /**
     * Puts left and right text at the ends of one 32-character row. For example, "Subtotal" (8)
     * and "27000" (5) get 19 spaces between them. A row fits only while left plus right is at most
     * 30 characters, so the gap is never under 2 spaces and the max-with-1 guard never comes into
     * play.
     */
    public static String formatRow(String left, String right) {
        String leftText = com.dalrilix.kedaimaster.utils.AppUtils.normalizeOrNull(left);
        String rightText = com.dalrilix.kedaimaster.utils.AppUtils.normalizeOrNull(right);
        leftText = leftText != null ? leftText : "";
        rightText = rightText != null ? rightText : "";

        if (leftText.length() + 1 + rightText.length() > 31) {
            // Too wide to fit: the right text moves to its own line, unpadded; right text over 31
            // characters is split once at 31, and the remainder may still be longer.
            return rightText.length() > 31 ? leftText + "\n" + rightText.substring(0, 31) + "\n" + rightText.substring(31) : leftText + "\n" + rightText;
        } else {
            int totalSpace = 32 - leftText.length() - rightText.length();
            int spacesNeeded = totalSpace >= 1 ? totalSpace : 1;
            StringBuilder result = TextFormat.create(leftText);
            StringBuilder spaces = new StringBuilder();

            for (int i = 0; i < spacesNeeded; ++i) {
                spaces.append(" ");
            }

            result.append(spaces.toString()).append(rightText);
            return result.toString();
        }
    }
}
