/*
 * Wraps a single command value of any type as one event object.
 */
package com.smart.base.ui

class Event<T>(val cmd: T)
