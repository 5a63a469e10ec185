package com.dalrilix.kedaimaster.utils;

import com.dalrilix.kedaimaster.models.Uom;

import java.util.List;

// type token for List<Uom>
class UomListTypeToken extends com.google.gson.reflect.TypeToken<List<Uom>> {
}
