package com.dorromex.android.womansday.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the picture API: {"pagination":{"next_url":...},"data":[...]}.
 */
public class PaginatedPictures {

    private Pagination pagination;

    private List<Picture> data;

    private static class Pagination {
        @SerializedName("next_url")
        private String nextUrl;
    }

    public List<Picture> getPictures() {
        return data;
    }

    /**
     * True when the API gives the url of a following page.
     */
    public boolean hasMore() {
        return getNextUrl() != null;
    }

    public String getNextUrl() {
        return pagination == null ? null : pagination.nextUrl;
    }
}
