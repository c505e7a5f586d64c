/*
 * Parcelable value holding an integer id, three non-null strings and a checked flag. writeToParcel
 * and the Parcel constructor must write and read the fields in the same order, and CREATOR
 * rebuilds instances through that constructor. equals and hashCode use all five fields, so two
 * items that differ only in checked are unequal.
 */
package com.account.verify;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;


import android.os.Parcel;
import android.os.Parcelable;

public final class DataItem implements Parcelable {
    private final int id;
    private final String title;
    private final String description;
    private final String subDescription;
    private boolean checked;

    /**
     * Kotlin's default-arguments form: bit 3 of mask leaves subDescription "" and bit 4 leaves
     * checked false.
     */
    public DataItem(int id, String title, String description, String subDescription, boolean checked, int mask, DefaultConstructorMarker marker) {
        // Example: mask 8 with checked true gives subDescription "" and checked true; mask 24
        // gives "" and false whatever was passed.
        this(id, title, description, (mask & 8) != 0 ? "" : subDescription, (mask & 16) == 0 && checked);
    }

    public DataItem(int id, String title, String description, String subDescription, boolean checked) {
        // Nulls are rejected here, which lets hashCode call hashCode on each string without a null
        // check.
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(subDescription, "subDescription");
        this.id = id;
        this.title = title;
        this.description = description;
        this.subDescription = subDescription;
        this.checked = checked;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getSubDescription() {
        return this.subDescription;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeInt(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.description);
        parcel.writeString(this.subDescription);
        // checked goes out as byte 1 or 0; the reader treats any nonzero byte as true.
        parcel.writeByte(this.checked ? (byte)1 : (byte)0);
    }

    public DataItem(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Reads must follow writeToParcel's order exactly (id, title, description, subDescription,
        // checked); swapping two would silently mix up the fields.
        int id = parcel.readInt();
        String title = parcel.readString();
        String description = parcel.readString();
        String subDescription = parcel.readString();
        boolean checked = parcel.readByte() != 0;

        this.id = id;
        // readString can return null, so each missing string becomes "" to keep the non-null rule
        // the other constructor enforces.
        this.title = (title != null) ? title : "";
        this.description = (description != null) ? description : "";
        this.subDescription = (subDescription != null) ? subDescription : "";
        this.checked = checked;
    }

    /**
     * The private constructor leaves CREATOR as the only instance of this creator.
     */
    public static final class DataItemCreator implements Parcelable.Creator<DataItem> {
        private DataItemCreator() {
        }

        @Override
        public DataItem createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new DataItem(parcel);
        }

        @Override
        public DataItem[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new DataItem[size];
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DataItem))
            return false;

        DataItem item = (DataItem) other;
        return this.id == item.id
                && Intrinsics.areEqual(this.title, item.title)
                && Intrinsics.areEqual(this.description, item.description)
                && Intrinsics.areEqual(this.subDescription, item.subDescription)
                && this.checked == item.checked;
    }

    @Override
    public String toString() {
        return "DataItem(id=" + this.id + ", title=" + this.title + ", description=" + this.description + ", subDescription=" +  this.subDescription + ", checked=" + this.checked + ")";
    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold over the same five fields equals compares, with checked adding 1 or
        // 0 last, so equal items always hash equal.
        return ((((Integer.hashCode(this.id) * 31 + this.title.hashCode()) * 31 + this.description.hashCode()) * 31 + this.subDescription.hashCode()) * 31 + (this.checked ? 1 : 0));
    }

    /**
     * Android's Parcelable machinery finds the creator through this public static field named
     * CREATOR.
     */
    public static final DataItem.DataItemCreator CREATOR = new DataItem.DataItemCreator();
}
