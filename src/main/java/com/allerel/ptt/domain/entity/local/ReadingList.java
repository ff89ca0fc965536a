/*
 * Maps a saved article to the ORMLite table reading_list, managed by ReadingListDao. It carries
 * the article's identity and display text, three flags (read later, favourite, cached), an owner
 * and two timestamps, each with a plain getter and setter. The nested Builder gathers the same
 * fourteen values, and build copies them into a new instance through those setters. aid,
 * boardTitle, title, author and both timestamps are NOT NULL, while category, date, articleHeader
 * and owner may be null.
 */
package com.allerel.ptt.domain.entity.local;

import com.allerel.ptt.domain.dao.local.impl.ReadingListDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * An article an owner keeps to read later or as a favourite.
 */
@DatabaseTable(tableName = "reading_list", daoClass = ReadingListDao.class)
public class ReadingList {

    /**
     * Stored as _id; the database assigns it when the row is created, and ORMLite writes it back
     * to this field.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    /**
     * These four text columns are NOT NULL; a null in any of them makes create or update throw
     * SQLException.
     */
    @DatabaseField(canBeNull = false)
    private String aid;

    @DatabaseField(canBeNull = false)
    private String boardTitle;

    @DatabaseField(canBeNull = false)
    private String title;

    @DatabaseField(canBeNull = false)
    private String author;

    /**
     * Optional display fields; date is free text kept apart from the two Date timestamps.
     */
    @DatabaseField(canBeNull = true)
    private String category;

    @DatabaseField(canBeNull = true)
    private String date;

    @DatabaseField(canBeNull = true)
    private String articleHeader;

    /**
     * read_later sets neither canBeNull nor a default, unlike favorite and cached below; as a
     * primitive boolean it still always writes true or false.
     */
    @DatabaseField(columnName = "read_later")
    private boolean readLater;

    /**
     * favorite and cached are NOT NULL, but the fields are primitive booleans, so unset values are
     * written as false and the constraint never fails from this class.
     */
    @DatabaseField(canBeNull = false)
    private boolean favorite;

    @DatabaseField(canBeNull = false)
    private boolean cached;

    /**
     * Indexed for lookups by owner; the column may be null and the index is not unique, so an
     * owner can have many rows, and nothing in the schema stops one owner holding the same aid
     * twice.
     */
    @DatabaseField(index = true)
    private String owner;

    /**
     * Both timestamps are NOT NULL, with no default here or in the Builder, so callers must set
     * them before create.
     */
    @DatabaseField(columnName = "created_date", canBeNull = false)
    private Date createdDate;

    @DatabaseField(columnName = "last_update_date", canBeNull = false)
    private Date lastUpdateDate;

    public ReadingList() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getBoardTitle() {
        return boardTitle;
    }

    public void setBoardTitle(String boardTitle) {
        this.boardTitle = boardTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getArticleHeader() {
        return articleHeader;
    }

    public void setArticleHeader(String articleHeader) {
        this.articleHeader = articleHeader;
    }

    public boolean isReadLater() {
        return readLater;
    }

    public void setReadLater(boolean readLater) {
        this.readLater = readLater;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public static final class Builder {
        private int id;
        private String aid;
        private String boardTitle;
        private String title;
        private String author;
        private String category;
        private String date;
        private String articleHeader;
        private boolean readLater;
        private boolean favorite;
        private boolean cached;
        private String owner;
        private Date createdDate;
        private Date lastUpdateDate;

        private Builder() {
        }

        /**
         * This is the only entry point, because the Builder constructor is private.
         */
        public static Builder aReadingList() {
            return new Builder();
        }

        public Builder withId(int id) {
            this.id = id;
            return this;
        }

        public Builder withAid(String aid) {
            this.aid = aid;
            return this;
        }

        public Builder withBoardTitle(String boardTitle) {
            this.boardTitle = boardTitle;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withAuthor(String author) {
            this.author = author;
            return this;
        }

        public Builder withCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder withDate(String date) {
            this.date = date;
            return this;
        }

        public Builder withArticleHeader(String articleHeader) {
            this.articleHeader = articleHeader;
            return this;
        }

        public Builder withReadLater(boolean readLater) {
            this.readLater = readLater;
            return this;
        }

        public Builder withFavorite(boolean favorite) {
            this.favorite = favorite;
            return this;
        }

        public Builder withCached(boolean cached) {
            this.cached = cached;
            return this;
        }

        public Builder withOwner(String owner) {
            this.owner = owner;
            return this;
        }

        public Builder withCreatedDate(Date createdDate) {
            this.createdDate = createdDate;
            return this;
        }

        public Builder withLastUpdateDate(Date lastUpdateDate) {
            this.lastUpdateDate = lastUpdateDate;
            return this;
        }

        /**
         * Creates a new ReadingList per call and passes each of the fourteen fields through its
         * setter; Date values are shared by reference with the builder.
         */
        public ReadingList build() {
            ReadingList readingList = new ReadingList();
            readingList.setId(id);
            readingList.setAid(aid);
            readingList.setBoardTitle(boardTitle);
            readingList.setTitle(title);
            readingList.setAuthor(author);
            readingList.setCategory(category);
            readingList.setDate(date);
            readingList.setArticleHeader(articleHeader);
            readingList.setReadLater(readLater);
            readingList.setFavorite(favorite);
            readingList.setCached(cached);
            readingList.setOwner(owner);
            readingList.setCreatedDate(createdDate);
            readingList.setLastUpdateDate(lastUpdateDate);
            return readingList;
        }
    }
}
