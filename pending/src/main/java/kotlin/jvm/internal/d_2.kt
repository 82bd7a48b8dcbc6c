/*
 * Wraps a Java Class as a classifier that provides a short display name, an instance check and
 * equality. b() derives the name from the class's kind (anonymous, local, array or other). f tests
 * instances, with a separate route for the function classes listed in the companion map. equals
 * and hashCode both go through KClassMapper.kotlinClass, so they stay consistent.
 */
package kotlin.jvm.internal

import app.util5.AppUtils
import common.Pair2
import app.util2.KClassifierType
import app.security.KClassMapper

class d_2(jClass: Class<*>) : KClassifierType, c_2 {
    @JvmField
    val a: Class<*> = jClass

    override fun a(): Class<*> = a

    fun b(): String? {
        // Anonymous classes yield null rather than a name.
        if (a.isAnonymousClass) return null
        if (a.isLocalClass) {
            val name = a.simpleName
            // Everything up to the enclosing method's name plus '$' is cut. For example,
            // "run$Task" inside method "run" gives "Task", and a name without that prefix is
            // returned whole.
            a.enclosingMethod?.let { return name.substringAfter("${it.name}$", name) }
            a.enclosingConstructor?.let { return name.substringAfter("${it.name}$", name) }
            // With no enclosing method or constructor, only the text after the first '$' is kept.
            return name.substringAfter('$', name)
        }
        if (a.isArray) {
            val componentType = a.componentType
            val primitiveName = (if (componentType.isPrimitive) j.i(componentType.name) else null)
            // Non-primitive components, and primitive ones for which j.i gives null, both yield
            // plain "Array".
            return if (primitiveName != null) "${primitiveName}Array" else "Array"
        }
        return j.i(a.name) ?: a.simpleName
    }

    override fun equals(other: Any?): Boolean =
        other is d_2 && KClassMapper.kotlinClass(this) == KClassMapper.kotlinClass(other)

    fun f(o: Any?): Boolean {
        // Classes listed in b are checked through u_2.e using their index, for example 3 for
        // FunctionArity3, instead of through isInstance.
        b[a]?.let { return u_2.e(it, o) }

        // Class.isInstance is false for every object when the class is primitive, so such a class
        // is first swapped through s_2.a and KClassMapper.kotlinClass.
        return (if (a.isPrimitive) KClassMapper.kotlinClass(s_2.a(a)) else a).isInstance(o)
    }

    override fun hashCode(): Int =
        KClassMapper.kotlinClass(this).hashCode()

    override fun toString(): String = "$a (Kotlin reflection is not available)"

    companion object {
        /** Maps each function type to its position in this list. */
        @JvmField
        val b: Map<Class<*>, Int> = AppUtils.listToMap(
            listOf<Class<*>>(
                functions.FunctionArity0::class.java, functions.FunctionArity1::class.java,
                functions.FunctionArity2::class.java, functions.FunctionArity3::class.java,
                functions.FunctionArity4::class.java, functions.FunctionArity5::class.java,
                functions.FunctionArity6::class.java, functions.FunctionArity7::class.java,
                functions.FunctionArity8::class.java, functions.FunctionArity9::class.java,
                functions.FunctionArity10::class.java, functions.FunctionArity11::class.java,
                functions.FunctionArity12::class.java, functions.FunctionArity13::class.java,
                functions.FunctionArity14::class.java, functions.FunctionArity15::class.java,
                functions.FunctionArity16::class.java, functions.FunctionArity17::class.java,
                functions.FunctionArity18::class.java, functions.FunctionArity19::class.java,
                functions.FunctionArity20::class.java, functions.FunctionArity21::class.java,
                functions.FunctionArity22::class.java
            ).withIndex().map { Pair2(it.value, it.index) }
        )
    }
}
