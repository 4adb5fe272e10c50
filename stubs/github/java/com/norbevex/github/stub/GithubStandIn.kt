// Stands in for GitHub's servers, which can't be reached here: the REST v3 API, the GraphQL v4
// endpoint (/graphql), the OAuth token exchange (/login/oauth/access_token) and the trending API
// (github-trending-api.now.sh). A test and launch aid on the test class path, NOT part of the app.
package com.norbevex.github.stub

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.URLDecoder
import java.time.Instant

/**
 * A MockWebServer answering every route the app calls, each answer computed from the request and
 * `github-data.json` (loaded once from the class path):
 *
 * - REST: `GET /user`, `/user/starred`, `/gists` (the token's user); `/users/{login}` and its
 *   `/starred`, `/repos`, `/events`, `/received_events`, `/gists`; `/orgs/{org}` and its `/members`,
 *   `/events`; `/repos/{owner}/{name}`. Lists take `page` (1-based) and `per_page` (default 30, max
 *   100). Unknown users, orgs and repos: 404. Received events: those by the accounts the user
 *   follows (data "following") or on their repos or the user's own repos, never the user's own.
 * - Auth: `Authorization: token <access_token>`. No header or "token null" (what the app sends
 *   without a token) is anonymous: public routes answer, the token's-user routes and GraphQL give
 *   401. An unknown token gets 401 on every REST and GraphQL route, as on GitHub.
 * - `POST /graphql`: `organization(login:"x"){members{totalCount}}` gives the org's member count;
 *   an unknown org gives `organization: null` with a NOT_FOUND error.
 * - `POST /login/oauth/access_token`: a code of the data's "oauth_codes" (reusable) gives
 *   `{"access_token","scope","token_type":"bearer"}` (form-encoded unless Accept asks for JSON);
 *   any other code: 400 `{"error":"bad_verification_code",…}`.
 * - Trending: `GET /repositories`, `/developers` filtered by `language` (a urlParam, e.g. "kotlin";
 *   absent = all) and `since` (daily (default), weekly, monthly), which picks each entry's period
 *   stars / score and so the order; `GET /languages` gives `{popular, all}`.
 *
 * One root serves all three hosts. [start] points the system properties `github.web.url`,
 * `github.api.url` and `github.trending.url` (read by ApiClient) at it. ApiClient reads them once,
 * lazily, so a JVM (a Robolectric sandbox) keeps one server for all its tests: [shared] starts
 * one on first use. Reading a request body leaves it intact for `server.takeRequest()`.
 * ```
 * GithubStandIn.shared
 * AppConfig.token().set(AccessToken(GithubStandIn.TOKEN, "repo", "bearer"))
 * ```
 */
class GithubStandIn {

    /** The underlying server, e.g. for `takeRequest()` or `requestCount`. */
    val server = MockWebServer()

    /** Root URL of the running server, e.g. "http://localhost:41234/". */
    val url: String get() = server.url("/").toString()

    private val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val data: JsonObject = requireNotNull(GithubStandIn::class.java.getResourceAsStream(DATA)) {
        "$DATA is not on the class path"
    }.reader().use { gson.fromJson(it, JsonObject::class.java) }
    private val users = data.list("users").associateBy { it.str("login")!!.lowercase() }
    private val repos = data.list("repos").associateBy { it.str("full_name")!!.lowercase() }
    private val events = data.list("events")
    private val trending = data.getAsJsonObject("trending")

    /** Starts the server on a free localhost port and sets the three properties. */
    fun start(): GithubStandIn {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
        })
        server.start()
        PROPERTIES.forEach { System.setProperty(it, url) }
        return this
    }

    private class Status(val code: Int, message: String) : Exception(message)

    private fun notFound(): Nothing = throw Status(404, "Not Found")

    private fun handle(request: RecordedRequest): MockResponse = try {
        route(request, request.requestUrl, request.requestUrl.pathSegments().filter { it.isNotEmpty() })
    } catch (e: Status) {
        reply(e.code, obj("message" to e.message, "documentation_url" to "https://docs.github.com/rest"))
    } catch (e: Exception) {
        reply(500, obj("message" to e.toString()))
    }

    private fun route(request: RecordedRequest, url: HttpUrl, s: List<String>): MockResponse {
        val body = { request.body.clone().readUtf8() }
        if (request.method == "POST" && s == listOf("login", "oauth", "access_token")) {
            return oauth(body(), request.getHeader("Accept").orEmpty())
        }
        if (request.method == "GET" && s.size == 1 && s[0] in TRENDING) return trending(s[0], url)
        val token = request.getHeader("Authorization")?.trim()?.substringAfter(' ')?.takeIf { it != "null" }
        val me = token?.let { data.getAsJsonObject("tokens").getAsJsonObject(it)?.str("login") }
        if (token != null && me == null) throw Status(401, "Bad credentials")
        fun mine() = me ?: throw Status(401, "Requires authentication")
        if (request.method == "POST" && s == listOf("graphql")) return mine().let { graphql(body()) }
        if (request.method != "GET") notFound()
        val first = s.getOrNull(0)
        return when {
            s == listOf("user") -> reply(200, fullUser(mine()))
            s == listOf("user", "starred") -> page(starred(mine()), url)
            s == listOf("gists") -> page(gists(mine()), url)
            first == "users" && s.size == 2 -> reply(200, fullUser(account(s[1])))
            first == "users" && s.size == 3 -> account(s[1]).let { login ->
                page(when (s[2]) {
                    "starred" -> starred(login)
                    "repos" -> reposOf(login)
                    "gists" -> gists(login)
                    "events" -> eventsWhere { actor, _ -> actor.equals(login, true) }
                    "received_events" -> received(login)
                    else -> notFound()
                }, url)
            }
            first == "orgs" && s.size == 2 -> reply(200, fullUser(org(s[1])))
            first == "orgs" && s.size == 3 && s[2] == "members" -> page(members(org(s[1])).map { summary(it) }, url)
            first == "orgs" && s.size == 3 && s[2] == "events" ->
                org(s[1]).let { o -> page(eventsWhere { _, owner -> owner.equals(o, true) }, url) }
            first == "repos" && s.size == 3 ->
                "${s[1]}/${s[2]}".let { if (it.lowercase() in repos) reply(200, repo(it)) else notFound() }
            else -> notFound()
        }
    }

    /** The login, as the data spells it, of a known account. */
    private fun account(login: String) = users[login.lowercase()]?.str("login") ?: notFound()

    private fun org(login: String) = account(login).takeIf { isOrg(it) } ?: notFound()

    private fun isOrg(login: String) = users[login.lowercase()]?.str("type") == "Organization"

    private fun members(org: String) = data.getAsJsonObject("members").strings(org)

    private fun summary(login: String, actor: Boolean = false): JsonObject {
        val user = users[login.lowercase()]
        val name = user?.str("login") ?: login
        val id = user?.get("id")?.asLong ?: (name.hashCode().toLong() and 0xFFFFFF)
        return obj("login" to name, "id" to id, "avatar_url" to "https://avatars.githubusercontent.com/u/$id?v=4",
                "gravatar_id" to "", "url" to api("users/$name"), "html_url" to "https://github.com/$name",
                "type" to (user?.str("type") ?: "User"), "site_admin" to false)
                .apply { if (actor) addProperty("display_login", name) }
    }

    /** The summary, the data's fields, and repo and gist counts computed from the data. */
    private fun fullUser(login: String) = summary(login).apply {
        users.getValue(login.lowercase()).entrySet().forEach { (key, value) -> add(key, value) }
        addProperty("public_repos", reposOf(login).size)
        addProperty("public_gists", gists(login).size)
    }

    private fun repo(fullName: String): JsonObject {
        val known = repos[fullName.lowercase()]
        val full = known?.str("full_name") ?: fullName
        return obj("id" to (full.hashCode().toLong() and 0xFFFFFFF), "name" to full.substringAfter('/'),
                "full_name" to full, "owner" to summary(full.substringBefore('/')), "private" to false,
                "fork" to false, "html_url" to "https://github.com/$full", "url" to api("repos/$full"))
                .apply { known?.entrySet()?.forEach { (key, value) -> add(key, value) } }
    }

    private fun reposOf(login: String) = repos.values.map { it.str("full_name")!! }
            .filter { it.substringBefore('/').equals(login, true) }.map { repo(it) }

    private fun starred(login: String) = data.getAsJsonObject("starred").strings(login).map { repo(it) }

    private fun gists(login: String) = data.list("gists").filter { it.str("owner").equals(login, true) }.map { g ->
        val (id, owner) = g.str("id")!! to g.str("owner")!!
        val files = JsonObject().apply {
            g.getAsJsonObject("files").entrySet().forEach { (name, file) ->
                add(name, obj("filename" to name, "type" to "text/plain",
                        "raw_url" to "https://gist.githubusercontent.com/$owner/$id/raw/$name")
                        .apply { file.asJsonObject.entrySet().forEach { (key, value) -> add(key, value) } })
            }
        }
        obj("id" to id, "url" to api("gists/$id"), "html_url" to "https://gist.github.com/$owner/$id",
                "description" to g.get("description"), "public" to true, "files" to files,
                "comments" to g.get("comments"), "owner" to summary(owner))
    }

    private fun received(login: String): List<JsonObject> {
        val follows = data.getAsJsonObject("following").strings(login)
        return eventsWhere { actor, owner ->
            !actor.equals(login, true) &&
                    (owner.equals(login, true) || follows.any { it.equals(actor, true) || it.equals(owner, true) })
        }
    }

    /** Events, newest first as in the data, whose actor's and repo owner's logins pass [test]. */
    private fun eventsWhere(test: (actor: String, owner: String) -> Boolean) = events.indices
            .filter { test(events[it].str("actor")!!, events[it].str("repo")!!.substringBefore('/')) }
            .map { event(it) }

    private fun event(index: Int): JsonObject {
        val e = events[index]
        val repo = e.str("repo")!!
        val payload = expand(e.get("payload") ?: JsonObject()).asJsonObject
        payload.getAsJsonArray("commits")?.size()?.let { payload.addProperty("size", it); payload.addProperty("distinct_size", it) }
        return obj("id" to (40_000_000_000L - index).toString(), "type" to e.str("type"),
                "actor" to summary(e.str("actor")!!, actor = true),
                "repo" to obj("id" to (repo.hashCode().toLong() and 0xFFFFFFF), "name" to repo, "url" to api("repos/$repo")),
                "payload" to payload, "public" to true, "created_at" to EPOCH.minusSeconds(2460L * index).toString())
                .apply { repo.substringBefore('/').let { if (isOrg(it)) add("org", summary(it)) } }
    }

    /** In a payload a login under a user key becomes that user's summary, a forkee name its repo. */
    private fun expand(element: JsonElement, key: String = ""): JsonElement = when {
        element.isJsonObject -> JsonObject().also { o -> element.asJsonObject.entrySet().forEach { o.add(it.key, expand(it.value, it.key)) } }
        element.isJsonArray -> JsonArray().also { a -> element.asJsonArray.forEach { a.add(expand(it, key)) } }
        !element.isJsonPrimitive || !element.asJsonPrimitive.isString -> element
        key in USER_KEYS -> summary(element.asString)
        key == "forkee" -> repo(element.asString)
        else -> element
    }

    private fun page(items: List<JsonElement>, url: HttpUrl): MockResponse {
        val page = (url.queryParameter("page")?.toIntOrNull() ?: 1).coerceIn(1, 100_000)
        val perPage = (url.queryParameter("per_page")?.toIntOrNull() ?: 30).coerceIn(1, 100)
        return reply(200, json(items.drop((page - 1) * perPage).take(perPage)))
    }

    private fun graphql(body: String): MockResponse {
        val query = runCatching { gson.fromJson(body, JsonObject::class.java).str("query") }.getOrNull()
                ?.replace(Regex("\\s"), "") ?: throw Status(400, "Problems parsing JSON")
        val login = Regex("""organization\(login:"([^"]*)"\)\{members\{totalCount}}""").find(query)?.groupValues?.get(1)
                ?: return reply(200, obj("errors" to listOf(obj("message" to "Only organization(login:…){members{totalCount}} is served"))))
        if (!isOrg(login)) return reply(200, obj("data" to obj("organization" to null), "errors" to listOf(obj(
                "type" to "NOT_FOUND", "path" to listOf("organization"),
                "message" to "Could not resolve to an Organization with the login of '$login'."))))
        return reply(200, obj("data" to obj("organization" to obj("members" to obj("totalCount" to members(login).size)))))
    }

    private fun oauth(body: String, accept: String): MockResponse {
        val form = body.split('&').filter { '=' in it }.associate { field ->
            field.split('=', limit = 2).map { URLDecoder.decode(it, "UTF-8") }.let { it[0] to it[1] }
        }
        val token = form["code"]?.let { data.getAsJsonObject("oauth_codes").str(it) }
                ?: return reply(400, obj("error" to "bad_verification_code",
                        "error_description" to "The code passed is incorrect or expired.",
                        "error_uri" to "https://docs.github.com/apps/troubleshooting-oauth-apps"))
        val scope = data.getAsJsonObject("tokens").getAsJsonObject(token).str("scope")
        if ("json" in accept) return reply(200, obj("access_token" to token, "scope" to scope, "token_type" to "bearer"))
        return MockResponse().setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
                .setBody("access_token=$token&scope=${scope?.replace(",", "%2C")}&token_type=bearer")
    }

    private fun trending(kind: String, url: HttpUrl): MockResponse {
        if (kind == "languages") return reply(200, obj("popular" to languages("popular"), "all" to allLanguages()))
        val since = url.queryParameter("since")?.lowercase()?.takeIf { it.isNotEmpty() } ?: "daily"
        if (since !in PERIODS) throw Status(400, "since must be one of $PERIODS")
        val language = url.queryParameter("language")?.lowercase()?.takeIf { it.isNotEmpty() }
        val entries = trending.list(kind)
                .filter { language == null || urlParam(repos[it.str("repo")!!.lowercase()]?.str("language")) == language }
                .sortedByDescending { it.getAsJsonObject(if (kind == "repositories") "periodStars" else "score").get(since).asInt }
        return reply(200, json(entries.map { t ->
            val r = repo(t.str("repo")!!)
            val description = r.str("description") ?: ""
            if (kind == "repositories") {
                val owner = r.getAsJsonObject("owner")
                obj("author" to owner.str("login"), "name" to r.str("name"), "avatar" to owner.str("avatar_url"),
                        "url" to r.str("html_url"), "description" to description, "language" to r.get("language"),
                        "stars" to r.get("stargazers_count"), "forks" to r.get("forks_count"),
                        "currentPeriodStars" to t.getAsJsonObject("periodStars").get(since),
                        "builtBy" to t.getAsJsonArray("builtBy").map { summary(it.asString) }
                                .map { obj("username" to it.str("login"), "href" to it.str("html_url"),
                                        "avatar" to it.str("avatar_url")) })
            } else {
                val user = summary(t.str("username")!!)
                val name = users[t.str("username")!!.lowercase()]?.str("name") ?: user.str("login")
                obj("username" to user.str("login"), "name" to name, "type" to user.str("type")!!.lowercase(),
                        "url" to user.str("html_url"), "avatar" to user.str("avatar_url"),
                        "repo" to obj("name" to r.str("name"), "description" to description, "url" to r.str("html_url")))
            }
        }))
    }

    private fun languages(group: String) = trending.getAsJsonObject("languages").list(group)

    /** Every listed language plus those of the data's repos, by name. */
    private fun allLanguages() = (languages("popular") + languages("all") +
            repos.values.mapNotNull { it.str("language") }.map { obj("urlParam" to urlParam(it), "name" to it) })
            .distinctBy { it.str("urlParam") }.sortedBy { it.str("name")!!.lowercase() }

    private fun urlParam(language: String?) = language?.let { name ->
        (languages("popular") + languages("all")).firstOrNull { it.str("name").equals(name, true) }?.str("urlParam")
                ?: name.lowercase().replace(' ', '-')
    }

    private fun api(path: String) = server.url("/$path").toString()

    private fun reply(code: Int, body: JsonElement) = MockResponse()
            .setStatus("HTTP/1.1 $code ${REASONS[code] ?: "Error"}")
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(gson.toJson(body))

    private fun json(value: Any?): JsonElement = when (value) {
        null -> JsonNull.INSTANCE
        is JsonElement -> value
        is List<*> -> JsonArray().apply { value.forEach { add(json(it)) } }
        else -> gson.toJsonTree(value)
    }

    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply { pairs.forEach { add(it.first, json(it.second)) } }

    private fun JsonObject.str(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asString
    private fun JsonObject.list(key: String) = getAsJsonArray(key)?.map { it.asJsonObject } ?: emptyList()
    private fun JsonObject.strings(key: String) =
            entrySet().firstOrNull { it.key.equals(key, true) }?.value?.asJsonArray?.map { it.asString } ?: emptyList()

    companion object {
        /** The signed-in user's token and login, and an OAuth code that yields the token. */
        const val TOKEN = "gho_standin_norbe_token"
        const val LOGIN = "norbe"
        const val CODE = "standin-code-norbe"
        /** The organisation; members norbe, kestrel, marlow. */
        const val ORG = "fjordlabs"

        private const val DATA = "/github-data.json"
        private val PROPERTIES = listOf("github.web.url", "github.api.url", "github.trending.url")
        private val TRENDING = setOf("repositories", "developers", "languages")
        private val PERIODS = listOf("daily", "weekly", "monthly")
        private val USER_KEYS = setOf("actor", "user", "member", "owner")
        private val REASONS =
                mapOf(200 to "OK", 400 to "Bad Request", 401 to "Unauthorized", 404 to "Not Found", 500 to "Server Error")
        private val EPOCH = Instant.parse("2024-06-01T12:00:00Z")

        /** One server per class loader, started on first use and stopped when the JVM exits. */
        @JvmStatic
        val shared: GithubStandIn by lazy {
            GithubStandIn().start().also { Runtime.getRuntime().addShutdownHook(Thread { it.server.shutdown() }) }
        }
    }
}
