/*
 * Immutable: the label, the icon number and the fixed flag are set once; fixed is false for the
 * login options themselves.
 */
package model;

/**
 * An entry of the login menu: its label, icon, and whether it is one of the fixed entries that
 * follow the login options.
 */
public final class MenuItem {

    public final String name;
    public final int icon;
    public final boolean fixed;

    public MenuItem(String name, int icon, boolean fixed) {
        this.name = name;
        this.icon = icon;
        this.fixed = fixed;
    }
}
