/*
 * Book record with public fields, null-safe getters and plain setters, made Parcelable so Android
 * can pass it between components. String getters return "" in place of null, while the fields
 * themselves can still hold null. writeToParcel and the Parcel constructor must handle the fields
 * in the same order, because a Parcel stores values by position and not by name. As a
 * BookWrapBean, getBook returns the object itself.
 */
package com.mirovex.reader.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookBean extends BookWrapBean implements Parcelable {
    public String author;

    public long book_id;

    public String book_name;

    public String cover;

    public String description;

    public String copyright;

    public int category_id;

    public String category_name;

    public int word_num;

    public int hot_num;

    public int read_num;

    public double score;

    public int update_status;  //0 连载中； 1 完结

    public String parent_category_name;

    public int favorite_num;

    public int online_num;

    public String h5_url;


    /**
     * No-arg constructor; fields start as null, 0 or 0.0, and isAdvert starts as false.
     */
    public BookBean() {
    }

    public String getAuthor() {
        // Null becomes "", so callers need no null check, but setAuthor(null) still stores null in
        // the field.
        return author == null ? "" : author;
    }

    public long getBook_id() {
        return book_id;
    }

    public String getBook_name() {
        return book_name == null ? "" : book_name;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name == null ? "" : category_name;
    }

    public String getCopyright() {
        return copyright == null ? "" : copyright;
    }

    public String getCover() {
        return cover == null ? "" : cover;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public int getFavorite_num() {
        return favorite_num;
    }

    public String getH5_url() {
        return h5_url == null ? "" : h5_url;
    }

    public int getHot_num() {
        return hot_num;
    }

    public int getOnline_num() {
        return online_num;
    }

    public String getParent_category_name() {
        return parent_category_name == null ? "" : parent_category_name;
    }

    public int getRead_num() {
        return read_num;
    }

    public double getScore() {
        return score;
    }

    public int getUpdate_status() {
        return update_status;
    }

    public int getWord_num() {
        return word_num;
    }

    /**
     * Only update_status 1 counts as finished; 0 and any other value return false.
     */
    public boolean isUpdateFinish() {
        return update_status == 1;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBook_id(long book_id) {
        this.book_id = book_id;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFavorite_num(int favorite_num) {
        this.favorite_num = favorite_num;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public void setHot_num(int hot_num) {
        this.hot_num = hot_num;
    }

    public void setOnline_num(int online_num) {
        this.online_num = online_num;
    }

    public void setParent_category_name(String parent_category_name) {
        this.parent_category_name = parent_category_name;
    }

    public void setRead_num(int read_num) {
        this.read_num = read_num;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setUpdate_status(int update_status) {
        this.update_status = update_status;
    }

    public void setWord_num(int word_num) {
        this.word_num = word_num;
    }

    /**
     * Android finds CREATOR by this exact static field name when it rebuilds BookBean objects from
     * a Parcel.
     */
    public static final Creator<BookBean> CREATOR = new Creator<BookBean>() {

        @Override
        public BookBean createFromParcel(Parcel in) {
            return new BookBean(in);
        }

        @Override
        public BookBean[] newArray(int size) {
            return new BookBean[size];
        }
    };

    /**
     * 0 means the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here must match the read order in BookBean(Parcel). A new field has to
        // go in at the same position in both.
        parcel.writeLong(book_id);
        // writeString accepts null, and readString gives null back, so a null string field stays
        // null after the round trip.
        parcel.writeString(book_name);
        parcel.writeString(author);
        parcel.writeString(cover);
        parcel.writeString(description);
        parcel.writeString(copyright);
        parcel.writeInt(category_id);
        parcel.writeString(category_name);
        parcel.writeInt(word_num);
        parcel.writeInt(hot_num);
        parcel.writeInt(read_num);
        parcel.writeDouble(score);
        parcel.writeInt(update_status);
        parcel.writeString(parent_category_name);
        parcel.writeInt(favorite_num);
        parcel.writeInt(online_num);
        parcel.writeString(h5_url);
    }

    /**
     * Reads mirror writeToParcel one to one. If one read were dropped, every later field would
     * shift, for example score would be read from update_status's bytes.
     */
    public BookBean(Parcel parcel) {
        book_id = parcel.readLong();
        book_name = parcel.readString();
        author = parcel.readString();
        cover = parcel.readString();
        description = parcel.readString();
        copyright = parcel.readString();
        category_id = parcel.readInt();
        category_name = parcel.readString();
        word_num = parcel.readInt();
        hot_num = parcel.readInt();
        read_num = parcel.readInt();
        score = parcel.readDouble();
        update_status = parcel.readInt();
        parent_category_name = parcel.readString();
        favorite_num = parcel.readInt();
        online_num = parcel.readInt();
        h5_url = parcel.readString();
    }

    /**
     * Returns this same object, not a copy.
     */
    @Override
    public BookBean getBook() {
        return this;
    }
}
