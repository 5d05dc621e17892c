package com.zennomex.locationbridge;

/**
 * Fixes of a location back-end: one per fix (several in continuous mode), or an error text.
 */
public interface LocationListener {

    void onLocation(LocationInfo locationInfo);

    void onError(String message);
}
