/*
 * Maps one media item of the picture API's JSON through Gson field names, with nested images,
 * caption and author. The item can pass between activities as a Parcelable. Parceling writes the
 * whole object as one JSON string with Gson, and reading parses that string back, so a field
 * survives the trip only if Gson maps it.
 */
package com.dorromex.android.womansday.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.concurrent.TimeUnit;

/**
 * A media item of the picture API. It travels in an intent as its own JSON.
 */
public class Picture implements Parcelable {

    private Images images;

    private Caption caption;

    public Images getImages() {
        return images;
    }

    /**
     * Null when the picture has no caption.
     */
    public Caption getCaption() {
        return caption;
    }

    public static class Images {
        private Image thumbnail;

        /**
         * Maps the API's snake_case key onto the camel-case field; without the annotation Gson
         * would leave this field null.
         */
        @SerializedName("standard_resolution")
        private Image standardResolution;

        public Image getThumbnail() {
            return thumbnail;
        }

        public Image getStandardResolution() {
            return standardResolution;
        }
    }

    public static class Image {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class Caption {
        /** Epoch seconds. */
        @SerializedName("created_time")
        private long createdTime;

        private String text;

        private User from;

        public String getText() {
            return text;
        }

        public User getFrom() {
            return from;
        }

        /**
         * Whole days since the caption was created.
         */
        public long getElapsedDays() {
            // createdTime is in seconds, so it is scaled to milliseconds before subtracting. For
            // example, a caption created 90000 s ago gives 90 000 000 ms, which toDays truncates
            // to 1. A creation time in the future gives zero or a negative count.
            return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - createdTime * 1000L);
        }
    }

    public static class User {
        @SerializedName("full_name")
        private String fullName;

        @SerializedName("profile_picture")
        private String profilePicture;

        public String getFullName() {
            return fullName;
        }

        public String getProfilePicture() {
            return profilePicture;
        }
    }

    @Override
    public int describeContents() {
        // Only a string is written and no file descriptors, so there are no content flags to
        // report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The object goes into the parcel as a single JSON string, and flags are not consulted.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Parcelable.Creator<Picture> CREATOR = new Parcelable.Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel source) {
            // Reads back the single string that writeToParcel wrote, so both sides must stay in
            // step.
            return new Gson().fromJson(source.readString(), Picture.class);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };
}
