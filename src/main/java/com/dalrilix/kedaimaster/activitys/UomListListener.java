/*
 * Serves two hosts. As a Volley listener it reads a JSON array reply into AddStockActivity's unit
 * list, builds the spinner adapter and wires the summary card. As a bottom navigation listener it
 * maps sections 0 to 3 onto MainActivity's home, cart, stock and profile fragments. Each callback
 * casts the stored activity to the host it expects, so an instance must only be used in the role
 * matching its activity.
 */
package com.dalrilix.kedaimaster.activitys;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;

import com.android.volley.Response;
import com.google.gson.Gson;
import me.ibrahimsn.lib.OnItemSelectedListener;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

public final class UomListListener
        implements Response.Listener,
        OnItemSelectedListener {

    private static final int STOCK_SELECTED = 2;
    private static final int CART_SELECTED = 1;
    private static final int HOME_SELECTED = 0;

    public final androidx.appcompat.app.AppCompatActivity activity;

    public UomListListener(androidx.appcompat.app.AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {

        // The reply must be a JSONArray or this cast throws.
        JSONArray responseArray =
                (JSONArray) response;

        responseArray.toString();

        Gson jsonSerializer =
                new Gson();

        // The array is turned back into text and read by Gson as a List of Uom through
        // UomListType.
        Type collectionType = new UomListType().getType();

        AddStockActivity host =
                (AddStockActivity) this.activity;

        // The list is replaced even when empty; only a non-empty list gets an adapter here, so an
        // empty reply leaves the spinner without one and the summary card without this click
        // listener.
        host.uomList =
                (List) jsonSerializer.fromJson(
                        responseArray.toString(),
                        collectionType
                );

        if (
                host.uomList.size() > 0
        ) {

            // Separate layouts are used for the closed spinner and for its drop-down rows.
            host.uomAdapter =
                    new ArrayAdapter(
                            host,
                            2131492909,
                            host.uomList
                    );

            host.uomAdapter.setDropDownViewResource(
                    2131492908
            );

            ((Spinner) host.binding.uomSpinner)
                    .setAdapter(
                            host.uomAdapter
                    );

            CardView cardView =
                    (CardView) host.binding.cardSummary;

            // The card is wired only once units exist; FormClickListener receives index 2 and this
            // listener.
            cardView.setOnClickListener(
                    new FormClickListener(
                            2,
                            this
                    )
            );
        }
    }

    @Override
    public boolean onItemSelect(int section) {

        MainActivity host =
                (MainActivity) this.activity;

        // Returns true for a handled section; any other index returns false, so 4 opens nothing.
        switch (section) {

            case HOME_SELECTED:

                MainActivity.selectFragment(
                        host,
                        host.homeFragment
                );

                return true;

            case CART_SELECTED:

                MainActivity.selectFragment(
                        host,
                        host.cartFragment
                );

                return true;

            case STOCK_SELECTED:

                MainActivity.selectFragment(
                        host,
                        host.stockFragment
                );

                return true;

            // Section 3 has no named constant but follows the same pattern, opening the profile
            // fragment.
            case 3:

                MainActivity.selectFragment(
                        host,
                        host.profileFragment
                );

                return true;

            default:
        }
        return false;
    }
}
