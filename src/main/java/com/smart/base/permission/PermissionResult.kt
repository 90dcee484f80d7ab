/*
 * Carries one permission name and its State through a Parcel. The name is written first and then
 * the state's enum name, and the reader takes them back in that same order.
 */
package com.smart.base.permission

import android.os.Parcel
import android.os.Parcelable

const val PERMISSIONS_ARGUMENT_KEY = "PERMISSIONS_ARGUMENT_KEY"
const val REQUEST_CODE_ARGUMENT_KEY = "REQUEST_CODE_ARGUMENT_KEY"

class PermissionResult(val permission: String, val state: State) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PermissionResult> {
        override fun createFromParcel(parcel: Parcel): PermissionResult {
            // Reads must follow the order used in writeToParcel. A missing string or an unknown
            // state name throws here.
            return PermissionResult(parcel.readString()!!, State.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<PermissionResult?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(permission)
            // The state is stored by its enum name, so renaming a State constant stops older
            // parcels from being read back.
            writeString(state.name)
        }
    }
}
