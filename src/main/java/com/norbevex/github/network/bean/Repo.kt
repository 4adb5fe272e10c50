package com.norbevex.github.network.bean

/**
 * A repository as /repos/{owner}/{repo} and the repo and star lists return it. full_name is
 * "owner/name". description and language may be null; stargazers_count is nullable because
 * RepoInfoEventBinder treats a missing count like 0.
 */
data class Repo(
        val name: String,
        val full_name: String,
        val owner: User,
        val description: String?,
        val language: String?,
        val stargazers_count: Int?
)
