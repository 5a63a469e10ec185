package me.ibrahimsn.lib;

// Stand-in for SmoothBottomBar's item listener (the library is not served here), written from the
// app's caller (activitys.UomListListener): told the index of the tapped item.
public interface OnItemSelectedListener {

    boolean onItemSelect(int pos);
}
