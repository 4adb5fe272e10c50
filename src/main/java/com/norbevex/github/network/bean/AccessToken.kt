package com.norbevex.github.network.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Property names are the JSON keys Gson matches by default, so renaming them breaks parsing;
 * tokenType is mapped to its key by name.
 */
data class AccessToken(val access_token: String,
                       val scope: String,
                       @SerializedName("token_type") val tokenType: String) : Serializable {

}
