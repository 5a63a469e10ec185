package com.dalrilix.kedaimaster.activitys;

import com.dalrilix.kedaimaster.models.Uom;

import java.util.List;

// Type token for parsing a list of units of measure.
class UomListType2 extends com.google.gson.reflect.TypeToken<List<Uom>> {
    /**
     * It is subclassed so List<Uom> stays readable from the generic superclass at runtime.
     */
    public UomListType2() {}
}
