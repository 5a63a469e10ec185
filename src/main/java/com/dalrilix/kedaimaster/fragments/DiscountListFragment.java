package com.dalrilix.kedaimaster.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import binding.RequestQueue;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalrilix.kedaimaster.activitys.AddDiscountActivity;
import com.dalrilix.kedaimaster.activitys.AuthenticatedRequest;
import com.dalrilix.kedaimaster.adapters.ActiveDiscountAdapter;
import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.managers.JsonArrayResponseListener;
import com.dalrilix.kedaimaster.models.ActiveDiscount;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Lists discounts ten per page with a text filter. allDiscounts holds everything;
 * filteredDiscounts holds the current matches.
 */
public class DiscountListFragment extends androidx.fragment.app.s_2
{
   public ApiClient requestManager;
   public ActiveDiscountAdapter discountAdapter;
   public final ArrayList<ActiveDiscount> allDiscounts = new ArrayList<>();
   public final ArrayList<ActiveDiscount> filteredDiscounts = new ArrayList<>();
   public androidx.fragment.app.m_2 intentLauncher;
   /**
    * One-based. applyFilterAndPage keeps it no greater than pageCount.
    */
   public int currentPage = 1;
   public int pageCount = 1;
   public String searchQuery = "";
   public RequestQueue binding;

   @Override
   public final View A(LayoutInflater inflater, ViewGroup container)
   {
      View root = inflater.inflate(2131492939, container, false);
      // Id reported when a required child view is missing.
      int missingId = 2131296375;
      FloatingActionButton addButton = (FloatingActionButton)N4.l_2.o(root, 2131296375);
      if(addButton != null)
      {
         missingId = 2131296377;
         ImageView backMenuButton = (ImageView)N4.l_2.o(root, 2131296377);
         if(backMenuButton != null)
         {
            missingId = 2131296412;
            ImageView editButton = (ImageView)N4.l_2.o(root, 2131296412);
            if(editButton != null)
            {
               missingId = 2131296414;
               ImageView removeButton = (ImageView)N4.l_2.o(root, 2131296414);
               if(removeButton != null)
               {
                  missingId = 2131296569;
                  LinearLayout emptyStateLayout = (LinearLayout)N4.l_2.o(root, 2131296569);
                  if(emptyStateLayout != null)
                  {
                     missingId = 2131296588;
                     EditText searchInput = (EditText)N4.l_2.o(root, 2131296588);
                     if(searchInput != null)
                     {
                        missingId = 2131296625;
                        if((LinearLayout)N4.l_2.o(root, 2131296625) != null)
                        {
                           missingId = 2131296658;
                           if((ImageView)N4.l_2.o(root, 2131296658) != null)
                           {
                              missingId = 2131296906;
                              RecyclerView discountList = (RecyclerView)N4.l_2.o(root, 2131296906);
                              if(discountList != null)
                              {
                                 missingId = 2131296927;
                                 if((CardView)N4.l_2.o(root, 2131296927) != null)
                                 {
                                    missingId = 2131297023;
                                    if((TextView)N4.l_2.o(root, 2131297023) != null)
                                    {
                                       missingId = 2131297127;
                                       TextView dashboardTitle = (TextView)N4.l_2.o(root, 2131297127);
                                       if(dashboardTitle != null)
                                       {
                                          missingId = 2131297163;
                                          TextView emptyMessage = (TextView)N4.l_2.o(root, 2131297163);
                                          if(emptyMessage != null)
                                          {
                                             missingId = 2131297190;
                                             CardView notificationBadge = (CardView)N4.l_2.o(root, 2131297190);
                                             if(notificationBadge != null)
                                             {
                                                CoordinatorLayout rootLayout = (CoordinatorLayout)root;
                                                this.binding = new RequestQueue(rootLayout, addButton, backMenuButton, editButton,
                                                      removeButton, emptyStateLayout, searchInput, discountList, dashboardTitle, emptyMessage, notificationBadge);
                                                Context context = this.R();
                                                this.requestManager = new ApiClient(context, 7);
                                                Window window = this.Q().getWindow();
                                                // Integer.MIN_VALUE is
                                                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which
                                                // setStatusBarColor needs to take effect.
                                                window.addFlags(Integer.MIN_VALUE);
                                                window.setStatusBarColor(this.R().getColor(2131034665));
                                                ((ImageView)this.binding.cache).setOnClickListener(new FragmentClickListener(this, 3));
                                                // openEditDiscount launches through intentLauncher,
                                                // which is assigned here before the adapter is
                                                // handed this fragment.
                                                this.intentLauncher = this.P(new androidx.fragment.app.D_2(2), new ProductImageCallback(this));
                                                Context adapterContext = this.R();
                                                // The adapter starts empty; applyFilterAndPage
                                                // replaces its items with each page.
                                                this.discountAdapter = new ActiveDiscountAdapter(adapterContext, new ArrayList<>());
                                                this.discountAdapter.fragment = this;
                                                RecyclerView discounts = (RecyclerView)this.binding.dispatchers;
                                                this.R();
                                                discounts.setLayoutManager(new LinearLayoutManager(1));
                                                ((RecyclerView)this.binding.dispatchers).setAdapter(this.discountAdapter);
                                                ((EditText)this.binding.cacheQueue).addTextChangedListener(new QueryTextWatcher(0, this));
                                                // Without manage_discount, the add button is hidden
                                                // and gets no click handler.
                                                if (!com.dalrilix.kedaimaster.utils.AppUtils.hasPermission(this.R(), "manage_discount")) {
                                                   ((FloatingActionButton)this.binding.networkQueue).setVisibility(8);
                                                } else {
                                                   ((FloatingActionButton)this.binding.networkQueue).setOnClickListener(new FragmentClickListener(this, 2));
                                                }

                                                ((ImageView)this.binding.responseDelivery).setOnClickListener(new FragmentClickListener(this, 0));
                                                ((ImageView)this.binding.networkDelivery).setOnClickListener(new FragmentClickListener(this, 1));
                                                context = this.R();
                                                s3.c_2 session = new s3.c_2(context);
                                                M0.j_2 request = new AuthenticatedRequest(new ProductImageCallback(this), new F0.l_2(24), session);
                                                request.u = new B2.p_2(10000, 1);
                                                N3.c_2.w(this.R()).x().a(request);
                                                this.loadDiscounts();
                                                return (CoordinatorLayout)this.binding.sequenceCounter;
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached only when a lookup returned null.
      String missingName = root.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(missingName));
   }

   @Override
   public final void B()
   {
      this.L = true;
      // applyFilterAndPage dereferences binding, so it must not run after the view is destroyed.
      this.binding = null;
   }

   // Filters the discounts by the search query and shows the current page of ten.
   public final void applyFilterAndPage()
   {
      this.filteredDiscounts.clear();
       // An empty query keeps everything. Otherwise the match is a case-insensitive substring test
       // on name or product name, and a null name never matches.
       if (this.searchQuery.isEmpty()) {
           this.filteredDiscounts.addAll(this.allDiscounts);
       } else {
           final String query = this.searchQuery.toLowerCase(Locale.getDefault());
           final Iterator discountIterator = this.allDiscounts.iterator();

           while (discountIterator.hasNext()) {
               final ActiveDiscount discount = (ActiveDiscount) discountIterator.next();
               if ((discount.getName() != null && discount.getName().toLowerCase(Locale.getDefault()).contains(query)) || (discount.getProductName() != null && discount.getProductName().toLowerCase(Locale.getDefault()).contains(query))) {
                   this.filteredDiscounts.add(discount);
               }
           }
       }

       // Always at least 1, even with no matches. For example, 0 items gives 1, 10 gives 1, 11
       // gives 2 and 25 gives 3.
       this.pageCount = Math.max((int) 1, (int) (int) Math.ceil((double) this.filteredDiscounts.size() / (double) (int) 10));
       // Clamp so a shrinking result set cannot leave the page past the end.
       if (this.currentPage > this.pageCount) {
           this.currentPage = this.pageCount;
       }

       // For example, page 3 with 25 matches gives start 20 and end 25.
       final int pageStart = (this.currentPage - 1) * 10;
       final int pageEnd = Math.min(pageStart + 10, this.filteredDiscounts.size());
       final ArrayList pageItems = new ArrayList();
       // After clamping, this is false only when there are no matches (start 0, size 0), which
       // keeps subList in range.
       if (pageStart < this.filteredDiscounts.size()) {
           pageItems.addAll(this.filteredDiscounts.subList(pageStart, pageEnd));
       }

       final ActiveDiscountAdapter adapter = this.discountAdapter;
       adapter.j();
       new ArrayList(pageItems);
       // The adapter receives its own list, so clearing filteredDiscounts later does not change
       // what is displayed.
       adapter.items = new ArrayList(pageItems);
       adapter.d();
       // The empty-state layout replaces the list when nothing matches.
       if (this.filteredDiscounts.isEmpty()) {
           ((LinearLayout) this.binding.finishedRequests).setVisibility(View.VISIBLE);
           ((RecyclerView) this.binding.dispatchers).setVisibility(View.GONE);
       } else {
           ((LinearLayout) this.binding.finishedRequests).setVisibility(View.GONE);
           ((RecyclerView) this.binding.dispatchers).setVisibility(View.VISIBLE);
       }

       ((TextView) this.binding.statusView).setText((CharSequence) ("Halaman " + this.currentPage + " dari " + this.pageCount));
       // The previous arrow is dimmed to 0.3 on the first page and the next arrow on the last.
       // With a single page, both are dimmed.
       float alpha;
       if (this.currentPage > 1) {
          alpha = 1.0F;
       } else {
          alpha = 0.3F;
       }

       ((ImageView) this.binding.responseDelivery).setAlpha(alpha);
       if (this.currentPage < this.pageCount) {
          alpha = 1.0F;
       } else {
          alpha = 0.3F;
       }

       ((ImageView) this.binding.networkDelivery).setAlpha(alpha);
   }

   public final void loadDiscounts()
   {
      ApiClient client = this.requestManager;
      com.dalrilix.kedaimaster.utils.TaggedDispatcher dispatcher = new com.dalrilix.kedaimaster.utils.TaggedDispatcher(23, this);
      // Success and error listeners share one dispatcher tagged 23 for this fragment.
      M0.j_2 request = new AuthenticatedRequest(client, new JsonArrayResponseListener(client, dispatcher), new JsonArrayResponseListener(client, dispatcher));
      request.u = new B2.p_2(15000, 1);
      request.w = client.pool;
      N3.c_2.w((Context)client.primary).x().a(request);
   }

   /**
    * Sends the id and the discount as discount_json, with edit_mode set to true. The result
    * returns through intentLauncher's callback.
    */
   public final void openEditDiscount(ActiveDiscount discount)
   {
      Intent intent = new Intent(this.R(), AddDiscountActivity.class);
      intent.putExtra("edit_mode", true);
      intent.putExtra("discount_id", discount.getId());
      intent.putExtra("discount_json", (new u3.n_2()).f(discount));
      this.intentLauncher.a(intent);
   }
}
