/*
 * Immutable pair of a category id and a name, both fixed in the constructor.
 */
package item;

/**
 * A category of live channels, movies or series. Playlist groups have an empty id and are known by
 * name.
 */
public final class CategoryItem {

    public final String id;
    public final String name;

    public CategoryItem(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
