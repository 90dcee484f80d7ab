/*
 * Lists the three outcomes a permission result can carry.
 */
package com.smart.base.permission

enum class State {
    GRANTED, DENIED_TEMPORARILY, DENIED_PERMANENTLY
}
