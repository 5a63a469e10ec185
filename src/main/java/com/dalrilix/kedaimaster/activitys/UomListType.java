/*
 * Captures the List of Uom type for Gson; UomListListener uses it to read the unit array.
 */
package com.dalrilix.kedaimaster.activitys;

import com.dalrilix.kedaimaster.models.Uom;

import java.util.List;

class UomListType extends com.google.gson.reflect.TypeToken<List<Uom>> {
    public UomListType() {}
}
