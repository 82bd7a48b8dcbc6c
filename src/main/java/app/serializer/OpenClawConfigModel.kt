package app.serializer

// ==================== OpenClaw Model ====================

data class OpenClawConfigModel(
    val gatewayToken: String,
    val minimaxEnabled: Boolean,
    val openaiEnabled: Boolean
)
