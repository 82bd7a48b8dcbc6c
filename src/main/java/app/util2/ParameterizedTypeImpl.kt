package app.util2

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.Arrays

/** A generic class with its type arguments, built from a Kotlin type for reflection users. */
class ParameterizedTypeImpl(
    private val rawType: Class<*>,
    private val ownerType: Type?,
    typeArguments: List<Type>,
) : ParameterizedType {
    private val arguments = typeArguments.toTypedArray()

    override fun getRawType(): Type = rawType

    override fun getOwnerType(): Type? = ownerType

    override fun getActualTypeArguments(): Array<Type> = arguments.clone()

    override fun getTypeName(): String {
        val name = StringBuilder()
        if (ownerType != null) name.append(app.util2.getTypeName(ownerType)).append('$').append(rawType.simpleName)
        else name.append(app.util2.getTypeName(rawType))
        if (arguments.isNotEmpty()) arguments.joinTo(name, ", ", "<", ">") { app.util2.getTypeName(it) }
        return name.toString()
    }

    override fun equals(other: Any?): Boolean = other is ParameterizedType && rawType == other.rawType &&
        ownerType == other.ownerType && Arrays.equals(arguments, other.actualTypeArguments)

    override fun hashCode(): Int = rawType.hashCode() xor (ownerType?.hashCode() ?: 0) xor Arrays.hashCode(arguments)

    override fun toString(): String = typeName
}
