package me.ibrahimsn.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

// Stand-in for me.ibrahimsn.lib.SmoothBottomBar (the library is not served here), written from the
// app's callers (activitys.MainActivity): a row of items read from the menu resource given by the
// layout's app:menu attribute; a tap makes the item active and reports its index to the listener.
public class SmoothBottomBar extends LinearLayout {

    private OnItemSelectedListener onItemSelectedListener;
    private int itemActiveIndex = 0;

    public SmoothBottomBar(Context context) {
        this(context, null);
    }

    public SmoothBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        int menuRes = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("menu".equals(attrs.getAttributeName(i))) {
                    menuRes = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        if (menuRes != 0) {
            setMenu(menuRes);
        }
    }

    /** Replaces the items with those of the menu resource. */
    public void setMenu(int menuRes) {
        removeAllViews();
        Menu menu = new PopupMenu(getContext(), this).getMenu();
        new android.view.MenuInflater(getContext()).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView view = new TextView(getContext());
            view.setText(item.getTitle());
            view.setGravity(Gravity.CENTER);
            view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            final int index = i;
            view.setOnClickListener(v -> select(index));
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        applyItemActiveIndex();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public int getItemActiveIndex() {
        return itemActiveIndex;
    }

    /** Marks the item active without telling the listener. */
    public void setItemActiveIndex(int index) {
        this.itemActiveIndex = index;
        applyItemActiveIndex();
    }

    private void select(int index) {
        if (index == itemActiveIndex) {
            return;
        }
        setItemActiveIndex(index);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelect(index);
        }
    }

    private void applyItemActiveIndex() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            boolean active = i == itemActiveIndex;
            view.setSelected(active);
            view.setTypeface(null, active ? Typeface.BOLD : Typeface.NORMAL);
            // White labels on the bar; the active one dark on a light pill, as the bar's indicator.
            view.setTextColor(active ? Color.BLACK : Color.WHITE);
            view.setBackgroundColor(active ? 0xFFE8F5E9 : Color.TRANSPARENT);
        }
    }
}
