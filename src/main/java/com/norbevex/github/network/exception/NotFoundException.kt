/*
 * Unchecked exception carrying the HTTP status message, thrown on a 404 reply.
 */
package com.norbevex.github.network.exception

class NotFoundException(s: String) : RuntimeException(s)
