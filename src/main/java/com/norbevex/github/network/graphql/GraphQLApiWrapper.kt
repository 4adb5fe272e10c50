/*
 * Sends GraphQL queries through the raw service and turns each JSON reply into a typed value. Each
 * query yields its own Observable.
 */
package com.norbevex.github.network.graphql

import com.norbevex.github.network.api.GraphQLApi
import com.norbevex.github.network.bean.GraphQLRequest
import io.reactivex.Observable

class GraphQLApiWrapper(rawApi: GraphQLApi) : GraphQLApiBase(rawApi) {

    /**
     * If any key along data.organization.members.totalCount is missing, get returns null and the
     * next call throws, so the Observable ends in an error.
     */
    fun fetchMembersCount(name: String): Observable<Int> {
        // The query is sent with all spaces and line breaks stripped
        val content = """
                {
                 organization(login: "$name") {
                  members {
                   totalCount
                  }
                 }
                }
                """
                .replace("[\n ]".toRegex(), "")
        return graphQLApi
                .query(GraphQLRequest(content))
                .map {
                    it.asJsonObject.get("data").asJsonObject
                            .get("organization").asJsonObject
                            .get("members").asJsonObject
                            .get("totalCount")
                }
                .map {
                    // Parses the totalCount element's text, such as 42, into an Int.
                    gson.fromJson(it.toString(), Int::class.java)
                }
    }
}
