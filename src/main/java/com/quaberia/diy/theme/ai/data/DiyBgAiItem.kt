package com.quaberia.diy.theme.ai.data

/** One AI background style; [preview] is the full URL of its sample picture. */
data class DiyBgAiItem(val id: String, val name: String, val preview: String)
