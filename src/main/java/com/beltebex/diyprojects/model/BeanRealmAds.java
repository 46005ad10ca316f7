/*
 * Stores a house ad in Realm, keyed by its link.
 */
package com.beltebex.diyprojects.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A house ad kept in the local database: an image that opens a link. */
public class BeanRealmAds extends RealmObject {
    /**
     * Keyed by link, so storing another ad with the same link replaces it.
     */
    @PrimaryKey
    private String link;
    private String image;

    /**
     * Realm builds rows it reads through this constructor.
     */
    public BeanRealmAds() {
    }

    public BeanRealmAds(String image, String link) {
        this.image = image;
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
