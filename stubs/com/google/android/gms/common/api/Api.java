/*
 * Stand-in for Google Play services' API handle (play-services-base, which has no build for this
 * support-library era that runs here): names an API a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
}
