/*
 * Wraps a list of PackageInfo so it can cross a Parcel as a single object. writeToParcel writes it
 * as a typed list and CREATOR reads it back with PackageInfo's creator, so the two must stay
 * symmetric.
 */
package parcel;

import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class PackageInfoList implements Parcelable {
    public static final Parcelable.Creator<PackageInfoList> CREATOR = new Parcelable.Creator<PackageInfoList>() {
        @Override
        public PackageInfoList createFromParcel(Parcel source) {
            // createTypedArrayList gives null when a null list was written, so list can be null on
            // the receiving side.
            return new PackageInfoList(source.createTypedArrayList(PackageInfo.CREATOR));
        }

        @Override
        public PackageInfoList[] newArray(int size) {
            return new PackageInfoList[size];
        }
    };

    public final List<PackageInfo> list;

    public PackageInfoList(List<PackageInfo> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.list);
    }
}
