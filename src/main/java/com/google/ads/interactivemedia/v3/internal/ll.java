package com.google.ads.interactivemedia.v3.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class ll extends la {
    public static final Parcelable.Creator<ll> CREATOR = new lk();
    private final String description;
    private final String url;

    public ll(String id, String description, String url) {
        super(id);
        this.description = description;
        this.url = url;
    }

    ll(Parcel parcel) {
        super((String) wl.a(parcel.readString()));
        this.description = parcel.readString();
        this.url = (String) wl.a(parcel.readString());
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ll other = (ll) obj;
        return this.c.equals(other.c) && wl.a(this.description, other.description) && wl.a(this.url, other.url);
    }

    public final int hashCode() {
        return (((((this.c.hashCode() + 527) * 31) + (this.description != null ? this.description.hashCode() : 0)) * 31) + (this.url != null ? this.url.hashCode() : 0));
    }

    public final String toString() {
        String id = this.c;
        String url = this.url;
        return new StringBuilder((String.valueOf(id).length() + 6) + String.valueOf(url).length()).append(id).append(": url=").append(url).toString();
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.c);
        parcel.writeString(this.description);
        parcel.writeString(this.url);
    }
}
