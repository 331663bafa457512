package com.lansavik.modules.category;

import com.lansavik.modules.list.ListItem;
import java.io.Serializable;

/**
 * A category of a store (themes, wallpapers, apps): its id, name, title, count of items and
 * whether it is hidden.
 */
public class Category implements Serializable, ListItem {

    private long id;

    private String name;

    private String title;

    private int count;

    private int hidden;

    /** The tile colour the list gives the category; not sent by the server. */
    public transient int color;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The title, or the name when there is none. */
    public String getTitle() {
        return title != null ? title : name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public int getHidden() {
        return hidden;
    }

    @Override
    public String toString() {
        return "Category{id=" + id + ", name=" + name + ", title=" + title + ", count=" + count + "}";
    }
}
