package com.dalrilix.kedaimaster.fragments;

import com.dalrilix.kedaimaster.models.ProductItem;

import java.util.List;

import B3.a_2;

/**
 * Subclassing keeps the List<ProductItem> type argument in the generic superclass signature.
 */
class ProductListTypeToken extends a_2<List<ProductItem>>
{
   public ProductListTypeToken()
   {
      super();
   }
}
