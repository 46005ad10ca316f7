/*
 * Receives the JSON of the categories and subcategories calls, filled by Gson field by field; the
 * screens treat status "1" as success and then read result.
 */
package com.beltebex.diyprojects.model;

import java.util.ArrayList;

/** The web API's answer with categories. */
public class BeanCategory {
    public String status;
    public String message;
    /**
     * Starts empty, so an answer without a result field still gives a list.
     */
    public ArrayList<Result> result = new ArrayList<>();

    public static class Result {
        public String id;
        public String image;
        public String name;
        public String keyword;
        // "0" when the category has no subcategories.
        public String subcat;

        public Result(String id, String image, String name, String keyword, String subcat) {
            this.id = id;
            this.image = image;
            this.name = name;
            this.keyword = keyword;
            this.subcat = subcat;
        }
    }
}
