/*
 * Holds two int values, icon and label, set together by the constructor.
 */
package com.norsavan.app.entity;

public class Menu {
    public int icon;
    public int label;

    public Menu(int icon, int label) {
        this.icon = icon;
        this.label = label;
    }
}
