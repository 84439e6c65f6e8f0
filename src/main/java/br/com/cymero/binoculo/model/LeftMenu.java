/*
 * Drawer entry built only through the constructor; active is the one field with a setter, so a
 * selection change updates the entry in place. MenuAdapter reads id as the row id, color and both
 * icons as resource ids, and active to choose the row's look.
 */
package br.com.cymero.binoculo.model;

/**
 * One row of the navigation drawer, built locally: screen id, label, colour and icon resources.
 */
public class LeftMenu {

    private int id;
    private String name;
    /**
     * A colour resource id, not an ARGB value; MenuAdapter resolves it with
     * ContextCompat.getColor.
     */
    private int color;
    private int icon;
    private int iconActive;
    private boolean active;

    public LeftMenu(int id, String name, int color, int icon, int iconActive, boolean active) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.icon = icon;
        this.iconActive = iconActive;
        this.active = active;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public int getIcon() {
        return icon;
    }

    public int getIconActive() {
        return iconActive;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
