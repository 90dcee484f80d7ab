/*
 * Holds the AiModel entries Gson finds under the JSON key banner.
 */
package com.smart.smartpen.bean.ai

data class AiModelList(val banner: List<AiModel>)
