/*
 * Immutable label and address pair with no behaviour. Both fields are fixed at construction.
 */
package item;

/**
 * A DNS entry offered at sign-in: a label and the server URL it fills in ("" for the entry that
 * lets the user type one).
 */
public final class ChannelEntry {

    public final String name;
    public final String channelUrl;

    public ChannelEntry(String name, String channelUrl) {
        this.name = name;
        this.channelUrl = channelUrl;
    }
}
