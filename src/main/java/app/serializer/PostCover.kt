package app.serializer

/** 保存路径与对应的封面地址。 */
class PostCover(@JvmField val postPath: String, @JvmField val coverUrl: String)
