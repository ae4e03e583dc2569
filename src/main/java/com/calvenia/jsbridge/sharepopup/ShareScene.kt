package com.calvenia.jsbridge.sharepopup

import androidx.annotation.Keep

/**
 * A place in the app that may show a share popup; [id] is the config's scene_id.
 */
@Keep
data class ShareScene(val id: String)
