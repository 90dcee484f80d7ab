/*
 * Wraps a single AiDraw under the key page, which may be null.
 */
package com.smart.smartpen.bean.ai

data class AiDrawDetail(val page: AiDraw?)
