/*
 * Android fragment that lists discounts with a text search and pages of ten. onCreateView binds
 * the layout and wires the search box, the previous and next controls, and the add and back
 * buttons. It then sends a first authenticated request and calls loadDiscounts, whose responses
 * reach the fragment through the listeners and dispatcher it passes along. allDiscounts holds
 * every loaded discount, and applyFilterAndPage rebuilds filteredDiscounts from it on each query
 * change, clamps currentPage and hands the adapter the current slice. openEditDiscount starts
 * AddDiscountActivity for one discount through the launcher registered in onCreateView.
 */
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

import binding.FragmentDiscountBinding;
import androidx.viewbinding.ViewBindings;
import app.network.ClientHolder;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import listeners.IndexedErrorListener;
import prefs.PreferenceStore;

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

public class DiscountListFragment extends androidx.fragment.app.Fragment
{
   public ApiClient requestManager;
   public ActiveDiscountAdapter discountAdapter;
   /**
    * applyFilterAndPage reads this list without changing it and rebuilds filteredDiscounts from it
    * each time.
    */
   public final ArrayList<ActiveDiscount> allDiscounts = new ArrayList<>();
   /**
    * Discounts matching searchQuery across all pages; its size sets pageCount.
    */
   public final ArrayList<ActiveDiscount> filteredDiscounts = new ArrayList<>();
   public androidx.activity.result.ActivityResultLauncher intentLauncher;
   /**
    * The 1-based page shown. applyFilterAndPage lowers it to pageCount when a filter leaves fewer
    * pages.
    */
   public int currentPage = 1;
   public int pageCount = 1;
   /**
    * Empty means no filter. QueryTextWatcher replaces it on each text change.
    */
   public String searchQuery = "";
   /**
    * Null after onDestroyView, so any code touching the views needs the fragment's view to exist.
    */
   public FragmentDiscountBinding binding;

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState)
   {
      View root = inflater.inflate(2131492939, container, false);
      // Id reported when a required child view is missing.
      int missingId = 2131296375;
      // Each lookup first sets missingId, so a null result falls out of the nested ifs to the
      // throw at the end with that id. Several views are only checked for presence and are not
      // kept.
      FloatingActionButton addButton = (FloatingActionButton)ViewBindings.findChildViewById(root, 2131296375);
      if(addButton != null)
      {
         missingId = 2131296377;
         ImageView backMenuButton = (ImageView)ViewBindings.findChildViewById(root, 2131296377);
         if(backMenuButton != null)
         {
            missingId = 2131296412;
            ImageView editButton = (ImageView)ViewBindings.findChildViewById(root, 2131296412);
            if(editButton != null)
            {
               missingId = 2131296414;
               ImageView removeButton = (ImageView)ViewBindings.findChildViewById(root, 2131296414);
               if(removeButton != null)
               {
                  missingId = 2131296569;
                  LinearLayout emptyStateLayout = (LinearLayout)ViewBindings.findChildViewById(root, 2131296569);
                  if(emptyStateLayout != null)
                  {
                     missingId = 2131296588;
                     EditText searchInput = (EditText)ViewBindings.findChildViewById(root, 2131296588);
                     if(searchInput != null)
                     {
                        missingId = 2131296625;
                        if((LinearLayout)ViewBindings.findChildViewById(root, 2131296625) != null)
                        {
                           missingId = 2131296658;
                           if((ImageView)ViewBindings.findChildViewById(root, 2131296658) != null)
                           {
                              missingId = 2131296906;
                              RecyclerView discountList = (RecyclerView)ViewBindings.findChildViewById(root, 2131296906);
                              if(discountList != null)
                              {
                                 missingId = 2131296927;
                                 if((CardView)ViewBindings.findChildViewById(root, 2131296927) != null)
                                 {
                                    missingId = 2131297023;
                                    if((TextView)ViewBindings.findChildViewById(root, 2131297023) != null)
                                    {
                                       missingId = 2131297127;
                                       TextView dashboardTitle = (TextView)ViewBindings.findChildViewById(root, 2131297127);
                                       if(dashboardTitle != null)
                                       {
                                          missingId = 2131297163;
                                          TextView emptyMessage = (TextView)ViewBindings.findChildViewById(root, 2131297163);
                                          if(emptyMessage != null)
                                          {
                                             missingId = 2131297190;
                                             CardView notificationBadge = (CardView)ViewBindings.findChildViewById(root, 2131297190);
                                             if(notificationBadge != null)
                                             {
                                                // The inflated root must be a CoordinatorLayout, or
                                                // this cast fails.
                                                CoordinatorLayout rootLayout = (CoordinatorLayout)root;
                                                this.binding = new FragmentDiscountBinding(rootLayout, addButton, backMenuButton, editButton,
                                                      removeButton, emptyStateLayout, searchInput, discountList, dashboardTitle, emptyMessage, notificationBadge);
                                                Context context = this.requireContext();
                                                this.requestManager = new ApiClient(context, 7);
                                                Window window = this.requireActivity().getWindow();
                                                window.addFlags(Integer.MIN_VALUE);
                                                window.setStatusBarColor(this.requireContext().getColor(2131034665));
                                                ((ImageView)this.binding.cache).setOnClickListener(new FragmentClickListener(this, 3));
                                                // Registered here, before the fragment starts, as
                                                // the activity result API requires; openEditDiscount
                                                // launches through this launcher.
                                                this.intentLauncher = this.registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new ProductImageCallback(this));
                                                Context adapterContext = this.requireContext();
                                                // The adapter starts empty and gets a back-reference
                                                // to this fragment. Rows appear only once
                                                // applyFilterAndPage hands it a page.
                                                this.discountAdapter = new ActiveDiscountAdapter(adapterContext, new ArrayList<>());
                                                this.discountAdapter.fragment = this;
                                                RecyclerView discounts = (RecyclerView)this.binding.dispatchers;
                                                discounts.setLayoutManager(new LinearLayoutManager(this.requireContext()));
                                                ((RecyclerView)this.binding.dispatchers).setAdapter(this.discountAdapter);
                                                ((EditText)this.binding.cacheQueue).addTextChangedListener(new QueryTextWatcher(0, this));
                                                // Without the manage_discount permission the add
                                                // button is hidden (8 is View.GONE) and gets no
                                                // listener. With the permission, a click listener is
                                                // attached instead.
                                                if (!com.dalrilix.kedaimaster.utils.AppUtils.hasPermission(this.requireContext(), "manage_discount")) {
                                                   ((FloatingActionButton)this.binding.networkQueue).setVisibility(8);
                                                } else {
                                                   ((FloatingActionButton)this.binding.networkQueue).setOnClickListener(new FragmentClickListener(this, 2));
                                                }

                                                ((ImageView)this.binding.responseDelivery).setOnClickListener(new FragmentClickListener(this, 0));
                                                ((ImageView)this.binding.networkDelivery).setOnClickListener(new FragmentClickListener(this, 1));
                                                context = this.requireContext();
                                                PreferenceStore session = new PreferenceStore(context);
                                                // First request: a 10-second timeout with one retry.
                                                // Because Volley adds timeout times the multiplier,
                                                // the retry waits 20 seconds (10000 + 10000 × 1.0).
                                                // It is queued untagged before loadDiscounts sends
                                                // the list request.
                                                Request request = new AuthenticatedRequest(new ProductImageCallback(this), new IndexedErrorListener(24), session);
                                                request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
                                                ClientHolder.getInstance(this.requireContext()).getVolleyQueue().add(request);
                                                this.loadDiscounts();
                                                // Returns the CoordinatorLayout held by the binding
                                                // as the fragment's view.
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

      // Reached only when a lookup above returned null; the message carries the resource name for
      // missingId.
      String missingName = root.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(missingName));
   }

   @Override
   public final void onDestroyView()
   {
      super.onDestroyView();
      // Drops the binding so the destroyed views are not held, since the fragment object can
      // outlive its view.
      this.binding = null;
   }

   // Filters the discounts by the search query and shows the current page of ten.
   public final void applyFilterAndPage()
   {
      this.filteredDiscounts.clear();
       if (this.searchQuery.isEmpty()) {
           this.filteredDiscounts.addAll(this.allDiscounts);
       } else {
           // Case-insensitive substring match in the default locale. A discount matches if its
           // name or its product name contains the query, and null fields are skipped.
           final String query = this.searchQuery.toLowerCase(Locale.getDefault());
           final Iterator discountIterator = this.allDiscounts.iterator();

           while (discountIterator.hasNext()) {
               final ActiveDiscount discount = (ActiveDiscount) discountIterator.next();
               if ((discount.getName() != null && discount.getName().toLowerCase(Locale.getDefault()).contains(query)) || (discount.getProductName() != null && discount.getProductName().toLowerCase(Locale.getDefault()).contains(query))) {
                   this.filteredDiscounts.add(discount);
               }
           }
       }

       // Ceiling of size/10, but at least 1: 0 matches gives 1 page, 10 gives 1, and 23 gives 3.
       this.pageCount = Math.max((int) 1, (int) (int) Math.ceil((double) this.filteredDiscounts.size() / (double) (int) 10));
       // Clamps after a narrower search. For example, on page 3 of 23 matches, a query leaving 8
       // gives pageCount 1, so currentPage drops to 1.
       if (this.currentPage > this.pageCount) {
           this.currentPage = this.pageCount;
       }

       // With currentPage 3 and 23 matches, pageStart is 20 and pageEnd is min(30, 23) = 23, so
       // the page holds three items.
       final int pageStart = (this.currentPage - 1) * 10;
       final int pageEnd = Math.min(pageStart + 10, this.filteredDiscounts.size());
       final ArrayList pageItems = new ArrayList();
       // False only when there are no matches (page 1, start 0, size 0), which leaves the page
       // empty.
       if (pageStart < this.filteredDiscounts.size()) {
           pageItems.addAll(this.filteredDiscounts.subList(pageStart, pageEnd));
       }

       final ActiveDiscountAdapter adapter = this.discountAdapter;
       adapter.getClass();
       new ArrayList(pageItems);
       // The adapter gets its own copy of the page, so later changes to pageItems or
       // filteredDiscounts don't reach it. notifyDataSetChanged then redraws the whole list.
       adapter.items = new ArrayList(pageItems);
       adapter.notifyDataSetChanged();
       // An empty result shows the empty-state layout in place of the list.
       if (this.filteredDiscounts.isEmpty()) {
           ((LinearLayout) this.binding.finishedRequests).setVisibility(View.VISIBLE);
           ((RecyclerView) this.binding.dispatchers).setVisibility(View.GONE);
       } else {
           ((LinearLayout) this.binding.finishedRequests).setVisibility(View.GONE);
           ((RecyclerView) this.binding.dispatchers).setVisibility(View.VISIBLE);
       }

       ((TextView) this.binding.statusView).setText((CharSequence) ("Halaman " + this.currentPage + " dari " + this.pageCount));
       // The previous control is fully opaque only above page 1, and the next control only below
       // pageCount; otherwise each is dimmed to 0.3. With a single page both are dimmed, and the
       // label reads e.g. "Halaman 2 dari 3" for page 2 of 3.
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

   /**
    * Sends the discount list request through requestManager, so onCreateView must have set it
    * first. The success and error listeners are both JsonArrayResponseListener instances over one
    * TaggedDispatcher bound to this fragment.
    */
   public final void loadDiscounts()
   {
      ApiClient client = this.requestManager;
      com.dalrilix.kedaimaster.utils.TaggedDispatcher dispatcher = new com.dalrilix.kedaimaster.utils.TaggedDispatcher(23, this);
      Request request = new AuthenticatedRequest(client, new JsonArrayResponseListener(client, dispatcher), new JsonArrayResponseListener(client, dispatcher));
      // 15-second timeout with one retry; the retry waits 30 seconds (15000 + 15000 × 1.0). The
      // tag set next is client.pool, so Volley's cancelAll with that tag can drop the request.
      request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
      request.setTag(client.pool);
      // The queue is looked up with client.primary cast to a Context.
      ClientHolder.getInstance((Context)client.primary).getVolleyQueue().add(request);
   }

   /**
    * Opens AddDiscountActivity in edit mode, passing the id and the whole discount as Gson JSON.
    * The result goes to the callback registered with intentLauncher, so this needs onCreateView to
    * have run.
    */
   public final void openEditDiscount(ActiveDiscount discount)
   {
      Intent intent = new Intent(this.requireContext(), AddDiscountActivity.class);
      intent.putExtra("edit_mode", true);
      intent.putExtra("discount_id", discount.getId());
      intent.putExtra("discount_json", (new com.google.gson.Gson()).toJson(discount));
      this.intentLauncher.launch(intent);
   }
}
