package com.lannono.sdk.internal;

/**
 * Maps one Payload to another. It is visible only within this package.
 */
interface PayloadTransformer {
  Payload transform(Payload payload);
}
