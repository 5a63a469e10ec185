package com.dalrilix.kedaimaster.fragments;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.appcompat.widget.SearchView;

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
         final DiscountListFragment fragment = (DiscountListFragment)this.target;
         // Every edit resets to page 1. Otherwise the old page would be kept, clamped only to the
         // new page count.
         fragment.searchQuery = query.toString();
         fragment.currentPage = 1;
         fragment.applyFilterAndPage();
         break;
      default:
         final SearchView searchView = (SearchView)this.target;
         final boolean empty = TextUtils.isEmpty(searchView.j0 = searchView.y.getText());
         searchView.w(!empty);
         // 8 is View.GONE and 0 is View.VISIBLE. The second view is shown only when h0 is set, a0
         // is clear and the text is empty; that hides D.
         int visibility = 8;
         if(searchView.h0 && !searchView.a0 && empty)
         {
            searchView.D.setVisibility(8);
            visibility = 0;
         }
         searchView.F.setVisibility(visibility);
         searchView.s();
         searchView.v();
         // The listener is told only when the text differs from the last reported query. Recording
         // i0 afterwards suppresses repeat calls for the same text.
         if(searchView.T != null && !TextUtils.equals(query, searchView.i0))
         {
            searchView.T.onQueryTextChange(query.toString());
         }
         searchView.i0 = query.toString();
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
