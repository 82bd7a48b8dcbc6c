package callback

/** The listener a cloud phone card holder hands its card to when the card is tapped. */
interface ItemCallback : (Any?) -> Unit
