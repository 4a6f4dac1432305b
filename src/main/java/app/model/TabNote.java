package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Model for single tab note with a specific position in a song
 */
public class TabNote implements Parcelable, Serializable {
    /**
     * Line the note belongs to
     */
    public int fret;
    /**
     * Position of the note in the line
     */
    public int position;
    /**
     * Note text, e.g. a chord name
     */
    public String label;

    /**
     * Create new TabNote
     * @param fret line
     * @param pos position
     * @param label note text
     */
    public TabNote(int fret, int pos, String label){
        this.fret  = fret;
        this.position = pos;
        this.label = label;
    }

    /**
     * Reads fields in the order writeToParcel writes them; both must change together or later
     * fields are misread.
     */
    public TabNote(Parcel in) {
        fret = in.readInt();
        position = in.readInt();
        label = in.readString();
    }

    /**
     * Required by Parcelable to rebuild notes and arrays of notes from a Parcel.
     */
    public static final Creator<TabNote> CREATOR = new Creator<TabNote>() {
        @Override
        public TabNote createFromParcel(Parcel in) {
            return new TabNote(in);
        }

        @Override
        public TabNote[] newArray(int size) {
            return new TabNote[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is fret, position, label and must match the Parcel constructor.
        dest.writeInt(fret);
        dest.writeInt(position);
        dest.writeString(label);
    }
}
