package com.dalrilix.kedaimaster.fragments;

import android.text.TextUtils;

import androidx.appcompat.widget.SearchView;

// Library roles of QueryTextWatcher that can't compile against the libraries served here (see README,
// "Left out of the build"); kept apart from QueryTextWatcher and out of the build.
final class QueryTextWatcherLibraryRoles {
   @Override
   public final void onTextChanged(final CharSequence query, final int start, final int before, final int count)
   {
      switch(this.kind)
      {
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
}
