/* Stands in for a Google Play services exception (outside SDK): Play services are missing. Own code written from its callers. */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(String message) {
        super(message);
    }
}
