/*
 * Maps one GeoPoint to another; only code in this package can implement it.
 */
package com.lannono.sdk.internal;

interface PayloadTransformer {
  GeoPoint transform(GeoPoint payload);
}
