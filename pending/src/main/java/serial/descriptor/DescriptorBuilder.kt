/*
 * Collects element data for a descriptor in four parallel lists that stay the same length, so one
 * index refers to the same element in each. uniqueNames is checked before any list changes.
 */
package serial.descriptor

class DescriptorBuilder(val serialName: String) {
	val elementNames = ArrayList<String>()
	val uniqueNames = HashSet<String>()
	val descriptors = ArrayList<SerialDescriptor>()
	val elementAnnotations = ArrayList<List<Annotation>>()
	val elementOptionals = ArrayList<Boolean>()
	
	companion object {
		/**By default, elements are not optional*/
		@JvmStatic
		fun addElement(
			builder: DescriptorBuilder,
			elementName: String,
			descriptor: SerialDescriptor) {
			with(builder) {
				
				// A repeated name throws IllegalArgumentException before anything is appended, so
				// the lists stay aligned.
				require(uniqueNames.add(elementName)) { "Element with name '$elementName' is already registered in $serialName" }
				elementNames.add(elementName)
				descriptors.add(descriptor)
				elementAnnotations.add(emptyList())
				elementOptionals.add(false)
				
			}
		}
	}
}
