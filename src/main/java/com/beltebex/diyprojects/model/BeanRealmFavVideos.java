/*
 * Stores one favourite video in Realm, holding just the id and title its card needs.
 */
package com.beltebex.diyprojects.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A favourite video: what its card shows. */
public class BeanRealmFavVideos extends RealmObject {
    /**
     * As the key, videoId allows one row per video, which the heart toggle relies on.
     */
    @PrimaryKey
    private String videoId;
    private String title;

    public BeanRealmFavVideos() {
    }

    public BeanRealmFavVideos(String videoId, String title) {
        this.videoId = videoId;
        this.title = title;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }
}
