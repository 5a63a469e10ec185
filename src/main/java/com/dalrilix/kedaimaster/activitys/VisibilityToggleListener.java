/*
 * Reacts to a check toggle in one of three screens, and kind decides which. Kind 1 shows or hides
 * the extra stock section on the edit-product screen. On uncheck it also clears the chosen stock
 * and resets the spinner before the linked-stock info is refreshed. Kind 0 shows or hides the
 * extra section on the add-product screen. Every other kind switches the login password field
 * between plain and masked text, updates the eye icon and keeps the cursor at the end.
 */
package com.dalrilix.kedaimaster.activitys;

import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrilix.kedaimaster.R;

public final class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final AppCompatActivity activity;
    public final int kind;

    public VisibilityToggleListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (this.kind) {
            // Each case casts the activity to its own screen class, so kind must match the
            // activity passed in.
            case 1:
                EditProductActivity editProductActivity = (EditProductActivity) this.activity;
                editProductActivity.binding.layoutExtra.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                editProductActivity.binding.subtitleText.setVisibility(View.GONE); // selalu sembunyikan hint
                if (!isChecked) {
                    // Clear selection when unchecked
                    editProductActivity.selectedStockId = null;
                    editProductActivity.stockSpinner.setSelection(0);
                }
                // Called last, after the selection change, so the info reflects the cleared or
                // kept stock id.
                editProductActivity.showLinkedStockInfo(); // Show or hide stock info below toggle
                break;
            default:
                LoginActivity loginActivity = (LoginActivity) this.activity;
                if (isChecked) {
                    ((EditText) loginActivity.binding.editInput).setInputType(InputType.TYPE_CLASS_TEXT);
                    ((CheckBox) loginActivity.binding.checkNotice).setBackgroundResource(R.drawable.ic_eye_crossed);
                } else {
                    ((EditText) loginActivity.binding.editInput).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ((CheckBox) loginActivity.binding.checkNotice).setBackgroundResource(R.drawable.ic_eye);
                }
                EditText password = (EditText) loginActivity.binding.editInput;
                // Moves the cursor to the end after the input type changes, so typing continues
                // after the existing text.
                password.setSelection(password.getText().length());
                break;
            case 0:
                AddNewProductActivity addNewProductActivity = (AddNewProductActivity) this.activity;
                // Only shows or hides the section; unlike case 1 it clears no selection when
                // unchecked.
                addNewProductActivity.binding.layoutExtra.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
        }
    }
}
