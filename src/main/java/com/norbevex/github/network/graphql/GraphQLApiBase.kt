/*
 * A base that gives wrappers the raw GraphQL service and one shared Gson.
 */
package com.norbevex.github.network.graphql

import com.google.gson.Gson
import com.norbevex.github.network.api.GraphQLApi

abstract class GraphQLApiBase(val graphQLApi: GraphQLApi) {
    val gson: Gson = Gson()
}
