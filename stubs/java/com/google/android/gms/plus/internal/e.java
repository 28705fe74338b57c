/*
 * Stand-in for Google Play services' Plus client (the services library is not part of this
 * project): the client type that Plus API calls run on.
 */
package com.google.android.gms.plus.internal;

public class e {
}
