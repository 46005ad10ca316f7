/*
 * Receives a page of videos from the videos call; the screens check status "1" before reading
 * result.
 */
package com.beltebex.diyprojects.model;

import java.util.ArrayList;

/** The web API's answer with a page of videos. */
public class BeanVideos {
    public String status;
    public String message;
    /**
     * Starts empty, so an answer with no result field reads as an empty page.
     */
    public ArrayList<Result> result = new ArrayList<>();

    /**
     * Only videoId and title reach the card; VideoAdapter builds rows with every other field set
     * to an empty string.
     */
    public static class Result {
        public String id;
        public String cat_id;
        public String query;
        public String videoId;
        public String title;
        public String description;
        public String regionCode;
        public String created;

        public Result(String id, String cat_id, String query, String videoId, String title, String description, String regionCode, String created) {
            this.id = id;
            this.cat_id = cat_id;
            this.query = query;
            this.videoId = videoId;
            this.title = title;
            this.description = description;
            this.regionCode = regionCode;
            this.created = created;
        }
    }
}
