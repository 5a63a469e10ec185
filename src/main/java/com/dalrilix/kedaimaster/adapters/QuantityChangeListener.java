/*
 * Callbacks the cart adapter fires after a minus or plus press changes the cart.
 */
package com.dalrilix.kedaimaster.adapters;

public interface QuantityChangeListener {
    void onDecrease();

    void onIncrease();
}
