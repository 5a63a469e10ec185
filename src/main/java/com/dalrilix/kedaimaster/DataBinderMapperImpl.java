/*
 * Supplies the data-binding framework with its mapper list, which holds a single entry: the mapper
 * from the base-adapters library.
 */
package com.dalrilix.kedaimaster;

import android.util.SparseIntArray;

import androidx.databinding.a_2;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends a_2 {
  public DataBinderMapperImpl() {}
  
  static {
    new SparseIntArray(0);
  }
  
  @Override
  public final List a() {
    ArrayList arrayList = new ArrayList(1);
    arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return arrayList;
  }
}
