/*
 * Response listing scenes, each pairing a scene_id with its popup_id values; data may be null.
 */
package com.calvenia.jsbridge.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SceneConfigInfo(
    val status: Int,
    val msg: String,
    val data: List<Data>?
) {
    @Keep
    data class Data(
        @SerializedName("scene_id")
        val sceneId: String,
        @SerializedName("popup_id")
        val popupIds: List<String>
    )
}
