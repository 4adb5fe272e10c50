package com.norbevex.github.network.bean

/**
 * Body of a GraphQL v4 call; Gson writes it as {"query": "..."}.
 */
data class GraphQLRequest(val query: String)
