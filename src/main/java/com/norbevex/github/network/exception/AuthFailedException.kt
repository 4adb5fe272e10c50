/*
 * Unchecked exception thrown by the interceptors when the server answers 401.
 */
package com.norbevex.github.network.exception

class AuthFailedException : RuntimeException()
