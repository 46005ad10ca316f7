/*
 * Mirrors BeanVideos.Result as a Realm row, keeping the API's field names such as cat_id so
 * queries name fields the same way.
 */
package com.beltebex.diyprojects.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A video kept in the local database, with the cat_id, query and regionCode it was fetched for. */
public class BeanRealmVideos extends RealmObject {
    /**
     * The key is an int while BeanVideos.Result.id is text, so copying a result here needs the id
     * converted.
     */
    @PrimaryKey
    private int id;
    /**
     * Realm queries use these field names as written, e.g. equalTo("cat_id", ...).
     */
    private String cat_id;
    private String query;
    private String videoId;
    private String title;
    private String description;
    private String regionCode;
    private String created;

    /**
     * Realm builds rows it reads through this empty constructor.
     */
    public BeanRealmVideos() {
    }

    public BeanRealmVideos(int id, String cat_id, String query, String videoId, String title, String description, String regionCode, String created) {
        this.id = id;
        this.cat_id = cat_id;
        this.query = query;
        this.videoId = videoId;
        this.title = title;
        this.description = description;
        this.regionCode = regionCode;
        this.created = created;
    }

    public int getId() {
        return id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getQuery() {
        return query;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getCreated() {
        return created;
    }
}
