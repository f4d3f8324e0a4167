package g3.videov2.module.uihome.entities

import com.google.gson.annotations.SerializedName

/** One of the maker's other apps, as the top-app JSON lists it. */
data class TopAppDataModel(
    @SerializedName("name") val topAppName: String,
    @SerializedName("package") val topAppPackageName: String,
    @SerializedName("icon") val topAppIcon: String
)
