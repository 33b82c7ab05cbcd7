/*
 * Parcelable carrier for a loader and its id inside Google network extras. Only the id is written
 * to a parcel, so a recreated handle has a null loader and findLoader must look the id up in the
 * registry.
 */
package com.velvovik.adapters.google.core

import android.os.Parcel
import android.os.Parcelable

internal class LoaderHandle(
    private val loaderId: Int,
    private var loader: GoogleAdBridge?
) : Parcelable {

    fun getLoaderId() = loaderId
    fun getLoader() = loader

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(loaderId)
    }

    companion object CREATOR : Parcelable.Creator<LoaderHandle> {

        override fun createFromParcel(parcel: Parcel): LoaderHandle {
            val loaderId = parcel.readInt()
            return LoaderHandle(loaderId, null)
        }

        override fun newArray(size: Int): Array<LoaderHandle?> {
            return arrayOfNulls(size)
        }
    }
}
