package com.dalrilix.kedaimaster.activitys;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;

import http.ResponseListener;
import json.JsonConverter;
import navigation.OnSectionSelectedListener;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

/**
 * Serves two hosts. onResponse casts its activity to AddStockActivity, and onSectionSelected casts
 * it to MainActivity. Using either with the other host throws ClassCastException.
 */
public final class UomListListener
        implements ResponseListener,
        OnSectionSelectedListener {

    private static final int STOCK_SELECTED = 2;
    private static final int CART_SELECTED = 1;
    private static final int HOME_SELECTED = 0;

    public final base.ActivityResultTask activity;

    public UomListListener(base.ActivityResultTask activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {

        JSONArray responseArray =
                (JSONArray) response;

        responseArray.toString();

        JsonConverter jsonSerializer =
                new JsonConverter();

        Type collectionType = new UomListType().type;

        AddStockActivity host =
                (AddStockActivity) this.activity;

        // The whole list is replaced on each response, not appended to.
        host.uomList =
                (List) jsonSerializer.deserialize(
                        responseArray.toString(),
                        collectionType
                );

        // An empty list leaves the spinner without an adapter and the card without a click
        // listener, so tapping the card does nothing.
        if (
                host.uomList.size() > 0
        ) {

            host.uomAdapter =
                    new ArrayAdapter(
                            host,
                            2131492909,
                            host.uomList
                    );

            host.uomAdapter.setDropDownViewResource(
                    2131492908
            );

            ((Spinner) host.binding.spinnerCategory)
                    .setAdapter(
                            host.uomAdapter
                    );

            CardView cardView =
                    (CardView) host.binding.cardSummary;

            cardView.setOnClickListener(
                    new CardClickListener(
                            2,
                            this
                    )
            );
        }
    }

    @Override
    public void onSectionSelected(int section) {

        MainActivity host =
                (MainActivity) this.activity;

        // Sections 0 to 3 map to home, cart, stock and profile. Any other value is ignored.
        switch (section) {

            case HOME_SELECTED:

                MainActivity.selectFragment(
                        host,
                        host.homeFragment
                );

                return;

            case CART_SELECTED:

                MainActivity.selectFragment(
                        host,
                        host.cartFragment
                );

                return;

            case STOCK_SELECTED:

                MainActivity.selectFragment(
                        host,
                        host.stockFragment
                );

                return;

            case 3:

                MainActivity.selectFragment(
                        host,
                        host.profileFragment
                );

                return;

            default:
        }
    }
}
