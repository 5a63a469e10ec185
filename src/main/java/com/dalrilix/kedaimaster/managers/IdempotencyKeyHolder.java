package com.dalrilix.kedaimaster.managers;

import java.util.UUID;

/**
 * Holds the Idempotency-Key of the order being placed online, so a resend of the same order
 * carries the same key.
 */
public final class IdempotencyKeyHolder {
    public static IdempotencyKeyHolder instance;

    public final int kind;
    public Object key;

    public IdempotencyKeyHolder(int kind) {
        this.kind = kind;
        this.key = UUID.randomUUID().toString();
    }
}
