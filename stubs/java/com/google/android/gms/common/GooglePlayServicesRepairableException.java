/* Stands in for a Google Play services exception (outside SDK): another Play services failure. Own code written from its callers. */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
