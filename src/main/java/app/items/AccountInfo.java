/*
 * Immutable record of one panel account: its panel type, login, server URL and a display name.
 */
package app.items;

/**
 * An account that the panel lists for this device. It has no name of its own, so the user name
 * stands for it.
 */
public final class AccountInfo {

    public final String panelType;
    public final String username;
    public final String password;
    public final String url;
    public final String anyName;

    public AccountInfo(String panelType, String username, String password, String url) {
        this.panelType = panelType;
        this.username = username;
        this.password = password;
        this.url = url;
        // anyName always equals username, so any screen that shows the name shows the login.
        this.anyName = username;
    }
}
