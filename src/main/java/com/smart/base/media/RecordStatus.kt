/*
 * Integer codes for the recording states: stop 0, start 1, pause 2.
 */
package com.smart.base.media

object RecordStatus{
    const val Stop = 0
    const val Start = 1
    const val Pause = 2
}
