/*
 * Empty interface with no methods; implementing it adds only a type.
 */
package com.dalrilix.kedaimaster.utils;

public interface Marker {}
