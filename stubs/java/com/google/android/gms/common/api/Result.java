/*
 * Stand-in for Google Play services' API call result type (the services library is not part of
 * this project).
 */
package com.google.android.gms.common.api;

public interface Result {
}
