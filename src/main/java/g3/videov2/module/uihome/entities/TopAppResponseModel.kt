package g3.videov2.module.uihome.entities

import com.google.gson.annotations.SerializedName

/** The top-app JSON document, kept whole in Hawk ("HAWK_TOP_APP_DATA"). */
data class TopAppResponseModel(
    @SerializedName("apps") val listApp: ArrayList<TopAppDataModel>
)
