/*
 * Turns a DescriptorBuilder's lists into arrays and answers element queries by index or by name.
 * Equality compares the serial name, the type parameters, the element count, and each element
 * descriptor's serialName and presetKind. The hash uses only the name and the type parameters,
 * which equal objects share, so equal descriptors always hash the same.
 */
package serial.descriptor

import kinds.SerialKind
import serialcore.DescriptorArrays
import serialcore.NameSetProvider

class GeneratedDescriptor(
	override val serialName: String,
	override val presetKind: SerialKind,
	override val elementsCount: Int,
	typeParameters: List<SerialDescriptor>,
	builder: DescriptorBuilder
	) : SerialDescriptor, NameSetProvider {
	override val elementNameSet: Set<String> = builder.elementNames.toHashSet()
	
	private val elementNameArray = builder.elementNames.toTypedArray()
	
	private val elementDescriptors = DescriptorArrays.toDescriptorArray(builder.descriptors)
	private val elementAnnotationLists = builder.elementAnnotations.toTypedArray()
	private val elementOptionalFlags = builder.elementOptionals.toBooleanArray()
	/**
	 * Maps each name to its position, so names ["id", "title"] give id→0 and title→1. The builder
	 * rejects duplicates, so each name maps to exactly one index.
	 */
	private val elementIndices: Map<String, Int> = elementNameArray.withIndex().map { it.value to it.index }.toMap()
	
	private val typeParameterDescriptors = DescriptorArrays.toDescriptorArray(typeParameters)
	//hashCode is computed lazily
	private val hashLazy = lazy {
		var result = serialName.hashCode()
		result = 31 * result + typeParameterDescriptors.contentHashCode()
		result
	}
	
	override val isNullable: Boolean
		get() = false
	override val isInline: Boolean
		get() = false
	override val annotations: List<Annotation>
		get() = emptyList()
	
	//returns -3 for an unknown name
	override fun getElementIndex(name: String): Int = elementIndices[name] ?: -3
	override fun getElementName(index: Int): String = elementNameArray[index]
	override fun isElementOptional(index: Int): Boolean = elementOptionalFlags[index]
	override fun getElementAnnotations(index: Int): List<Annotation> = elementAnnotationLists[index]
	override fun getElementDescriptor(index: Int): SerialDescriptor = elementDescriptors[index]
	
	override fun hashCode(): Int = hashLazy.value
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is GeneratedDescriptor) return false
		if (serialName != other.serialName) return false
		if (!typeParameterDescriptors.contentEquals(other.typeParameterDescriptors)) return false
		// elementsCount comes from the constructor, not from the builder. The loop below indexes
		// this object's arrays with it, so it must not exceed the number of elements the builder
		// added.
		if (elementsCount != other.elementsCount) return false
		for (i in 0 until elementsCount) {
			// Only each element's descriptor name and kind are compared. Element names, optional
			// flags and annotations do not affect equality.
			if (elementDescriptors[i].serialName != other.getElementDescriptor(i).serialName
				|| elementDescriptors[i].presetKind != other.getElementDescriptor(i).presetKind) {
				return false
			}
		}
		return true
	}
	
	/**
	 * An element "id" with a descriptor named "Int" under serialName "User" prints as User(id:
	 * Int).
	 */
	override fun toString(): String =
		(0 until elementsCount).joinToString(", ", "$serialName(", ")") {
			"${getElementName(it)}: ${getElementDescriptor(it).serialName}"
		}
}
