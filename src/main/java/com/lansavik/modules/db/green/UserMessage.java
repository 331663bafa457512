/*
 * Holds one row of the user_message table, with public fields that UserMessageDao writes directly
 * when it refills an entity from a cursor. It travels between Android components as a Parcelable,
 * writing and reading its eleven fields in one fixed order. Once attached to a DaoSession, it can
 * delete, refresh or update itself through that session's UserMessageDao.
 */
package com.lansavik.modules.db.green;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansavik.modules.db.dao.DaoSession;
import com.lansavik.modules.db.dao.UserMessageDao;

import org.greenrobot.greendao.DaoException;

public class UserMessage implements Parcelable {

    /**
     * A null id means the row has no key yet; UserMessageDao sets it from the insert's row id.
     */
    public Long id;
    public String title;
    public String message;
    /**
     * Time and state are a primitive long and int, matching the NOT NULL TIME and STATE columns.
     */
    public long time;
    public String action;
    public String intent;
    public String action1;
    public String intent1;
    public int state;
    public String tag;
    public String from;

    /**
     * Session this entity is attached to.
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient UserMessageDao myDao;

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering one side without the
     * other shifts every later value.
     */
    protected UserMessage(Parcel in) {
        // readValue pairs with writeValue so a null id survives the round trip, which readLong
        // could not express.
        id = (Long) in.readValue(Long.class.getClassLoader());
        title = in.readString();
        message = in.readString();
        time = in.readLong();
        action = in.readString();
        intent = in.readString();
        action1 = in.readString();
        intent1 = in.readString();
        state = in.readInt();
        tag = in.readString();
        from = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeLong(time);
        dest.writeString(action);
        dest.writeString(intent);
        dest.writeString(action1);
        dest.writeString(intent1);
        dest.writeInt(state);
        dest.writeString(tag);
        dest.writeString(from);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Required by Parcelable; Android uses it to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<UserMessage> CREATOR = new Creator<UserMessage>() {
        @Override
        public UserMessage createFromParcel(Parcel in) {
            return new UserMessage(in);
        }

        @Override
        public UserMessage[] newArray(int size) {
            return new UserMessage[size];
        }
    };

    /**
     * Parameters follow the column order, which is how UserMessageDao.readEntity passes a cursor
     * row in.
     */
    public UserMessage(Long id, String title, String message, long time, String action, String intent, String action1,
            String intent1, int state, String tag, String from) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.time = time;
        this.action = action;
        this.intent = intent;
        this.action1 = action1;
        this.intent1 = intent1;
        this.state = state;
        this.tag = tag;
        this.from = from;
    }

    /**
     * Leaves id null, time and state at 0 and every string null; title and message must be set
     * before the entity is inserted.
     */
    public UserMessage() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    public String getAction() {
        return action;
    }

    public String getAction1() {
        return action1;
    }

    public int getState() {
        return state;
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must be attached to a DAO context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Refreshes this entity through its DAO.
     * Entity must be attached to a DAO context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Updates this entity through its DAO.
     * Entity must be attached to a DAO context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Attaches this entity to the given session; called by UserMessageDao.
     */
    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity; delete, refresh and update then throw.
        myDao = daoSession != null ? daoSession.getUserMessageDao() : null;
    }

    public String getTag() {
        return tag;
    }

    public String getFrom() {
        return from;
    }

    public String getIntent() {
        return intent;
    }

    public String getIntent1() {
        return intent1;
    }
}
