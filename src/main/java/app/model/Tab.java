package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Model for a single tablature song
 */
public class Tab implements Parcelable, Serializable {
    /**
     * Song title
     */
    public String title;
    /**
     * List of notes (line, position and text for each)
     */
    public ArrayList<TabNote> notes;
    /**
     * List of tab lines
     */
    public ArrayList<TabLine> lines;
    /**
     * Capo position, default is 0
     */
    public int capo;

    /**
     * Create new empty tab
     */
    public Tab(){
        // title is left null until assigned.
        notes = new ArrayList<>();
        lines = new ArrayList<>();
        capo = 0;
    }

    /**
     * Read order must mirror writeToParcel: title, notes, lines, capo.
     */
    public Tab(Parcel in) {
        title = in.readString();
        // Lists are rebuilt through the element CREATORs, so TabNote and TabLine parceling must
        // stay in step with this class.
        notes = in.createTypedArrayList(TabNote.CREATOR);
        lines = in.createTypedArrayList(TabLine.CREATOR);
        capo = in.readInt();
    }

    public static final Creator<Tab> CREATOR = new Creator<Tab>() {
        @Override
        public Tab createFromParcel(Parcel in) {
            return new Tab(in);
        }

        @Override
        public Tab[] newArray(int size) {
            return new Tab[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // notes is written before lines, matching the read order.
        dest.writeTypedList(notes);
        dest.writeTypedList(lines);
        dest.writeInt(capo);
    }
}
