/*
 * The outcome of resolving one attribute value: code produced, a null value, or a rejection.
 */
package com.lannelio.transform.generate.match.resolver

enum class MatchType {
    SUCCESS,
    NULL,
    ERROR
}
