/*
 * TextWatcher whose only active callback is onTextChanged. The kind given at construction picks
 * where the text goes, and target is cast to the matching type there.
 */
package com.dalrilix.kedaimaster.fragments;

import android.text.Editable;
import android.text.TextWatcher;

// Kind 0 filters the discount list, any other kind drives a SearchView query.
public final class QueryTextWatcher implements TextWatcher
{
   public final int kind;
   public final Object target;

   @Override
   public final void afterTextChanged(Editable editable)
   {
   }

   @Override
   public final void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after)
   {
   }

   @Override
   public final void onTextChanged(final CharSequence query, final int start, final int before, final int count)
   {
      switch(this.kind)
      {
      case 0:
         // Kind 0 requires target to be a DiscountListFragment. Each change stores the full text
         // as the query and returns to page 1 before refiltering, so every edit shows the first
         // page of the new results.
         final DiscountListFragment fragment = (DiscountListFragment)this.target;
         fragment.searchQuery = query.toString();
         fragment.currentPage = 1;
         fragment.applyFilterAndPage();
         break;
      }
   }

    public QueryTextWatcher(final int kind, final Object target)
    {
        this.kind = kind;
        this.target = target;
    }

   private final void onAfterEditable(final Editable editable)
   {
   }

   private final void onBeforeEditable(final Editable editable)
   {
   }

   private final void onBeforeChange(final int s, final int start, final int count, final CharSequence query)
   {
   }

   private final void onChangeText(final int s, final int start, final int count, final CharSequence newText)
   {
   }
}
