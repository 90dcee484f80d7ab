/*
 * Lazily creates one AFPenControl and returns that same instance on every call; synchronized so
 * concurrent first calls share it.
 */
package com.weldavex.lib_pen

class PenControlFactory {

    companion object {
        private var penControl: IPenControl? = null

        @Synchronized
        fun get(): IPenControl {
            if (null == penControl) {
                penControl = AFPenControl()
            }
            return penControl!!
        }
    }
}
