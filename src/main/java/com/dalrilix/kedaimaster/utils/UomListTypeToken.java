package com.dalrilix.kedaimaster.utils;

import com.dalrilix.kedaimaster.models.Uom;

import java.util.List;

// type token for List<Uom>
class UomListTypeToken extends B3.a_2<List<Uom>> {
}
