package app.util;

import app.internal.ConstructorMarker;

/**
 * Has no fields; instances come only through the marker overload.
 */
public final class Constants {

    // Marker overload that only delegates to the private constructor.
    public Constants(ConstructorMarker marker) {
        this();
    }

    /**
     * Private, so outside code must pass a ConstructorMarker to instantiate.
     */
    private Constants() {}
}
