/*
 * Route name constants for the AI home and detail destinations.
 */
package com.smart.smartpen.ui.ai

object AiDestinations {
    const val AI_HOME = "ai_home"
    const val AI_DETAIL = "ai_detail"
}
