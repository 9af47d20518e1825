package app.util;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Has no fields; instances come only through the marker overload.
 */
public final class Constants {

    // Marker overload that only delegates to the private constructor.
    public Constants(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Private, so outside code must pass a ConstructorMarker to instantiate.
     */
    private Constants() {}
}
