/*
 * Captures List<ProductItem> as a Gson type token for parsing JSON arrays.
 */
package com.dalrilix.kedaimaster.fragments;

import com.dalrilix.kedaimaster.models.ProductItem;

import java.util.List;

import com.google.gson.reflect.TypeToken;

class ProductListTypeToken extends TypeToken<List<ProductItem>>
{
   public ProductListTypeToken()
   {
      super();
   }
}
