package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Model for a single line displayed inside a song (e.g. an empty line)
 */
public class TabLine implements Parcelable, Serializable {
    /**
     * Position in the song
     */
    public int lineNumber;
    /**
     * Content (a marker such as [tab] or [ch], or text)
     */
    public String content;

    /**
     * Create new song line
     * @param numb position
     * @param cont content
     */
    public TabLine(int numb, String cont){
        lineNumber = numb;
        content = cont;
    }

    /**
     * Reads lineNumber then content, the order writeToParcel writes them.
     */
    public TabLine(Parcel in) {
        lineNumber = in.readInt();
        content = in.readString();
    }

    /**
     * Required by Parcelable to rebuild lines and arrays of lines from a Parcel.
     */
    public static final Creator<TabLine> CREATOR = new Creator<TabLine>() {
        @Override
        public TabLine createFromParcel(Parcel in) {
            return new TabLine(in);
        }

        @Override
        public TabLine[] newArray(int size) {
            return new TabLine[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; swapping it misreads content.
        dest.writeInt(lineNumber);
        dest.writeString(content);
    }
}
