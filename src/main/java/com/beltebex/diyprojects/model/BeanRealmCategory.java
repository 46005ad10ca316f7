/*
 * Keeps a category in Realm with the same five text fields as BeanCategory.Result, so the category
 * screen can list stored rows when the server cannot be reached.
 */
package com.beltebex.diyprojects.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A category kept in the local database. */
public class BeanRealmCategory extends RealmObject {
    /**
     * Keyed by id, so storing a fetched category again overwrites the row instead of adding one.
     */
    @PrimaryKey
    private String id;
    private String image;
    private String name;
    private String keyword;
    private String subcat;

    public BeanRealmCategory() {
    }

    public BeanRealmCategory(String id, String image, String name, String keyword, String subcat) {
        this.id = id;
        this.image = image;
        this.name = name;
        this.keyword = keyword;
        this.subcat = subcat;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getSubcat() {
        return subcat;
    }
}
