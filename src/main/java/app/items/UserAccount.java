/*
 * One row of the users table, field for field in the column order LoadUsersTask selects: id,
 * any_name, user_type, user_name, user_password, user_url.
 */
package app.items;

/**
 * A saved user of the "users" table. type is "xui", "stream" or "playlist"; a playlist has no
 * username or password and its url is the playlist's.
 */
public final class UserAccount {

    public final String id;
    public final String name;
    public final String type;
    public final String username;
    public final String password;
    public final String url;

    /**
     * The argument order matches that SELECT; swapping two string arguments still compiles but
     * mislabels the row.
     */
    public UserAccount(String id, String name, String type, String username, String password, String url) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.username = username;
        this.password = password;
        this.url = url;
    }
}
