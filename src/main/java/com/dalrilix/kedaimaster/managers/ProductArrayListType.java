package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.models.ProductItem;

import java.util.ArrayList;

/**
 * Same type argument as ProductListType.
 */
class ProductArrayListType extends B3.a_2<ArrayList<ProductItem>> {
}
