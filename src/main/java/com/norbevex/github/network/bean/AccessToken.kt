package com.norbevex.github.network.bean

import java.io.Serializable

/**
 * Property names are the JSON keys Gson matches by default, so renaming them breaks parsing.
 */
data class AccessToken(val access_token: String,
                       val scope: String,
                       val tokenType: String) : Serializable {

}
