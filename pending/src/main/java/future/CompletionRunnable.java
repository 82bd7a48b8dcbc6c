/*
 * Runs as a completion step for a FutureNode: when the owner still holds this runnable as its
 * value, it swaps in the value taken from des and completes the owner.
 */
package future;

import app.async.ExecutableFuture;

public final class CompletionRunnable implements Runnable {
	public final FutureNode owner;
	public final ExecutableFuture des;

	public CompletionRunnable(FutureNode owner, ExecutableFuture des) {
		this.owner = owner;
		this.des = des;
	}

	@Override
	public final void run() {
		// Both the identity check and the compare-and-set require owner.value to still be this
		// object, so if another path set a value first, run does nothing.
		if (owner.value != this || !AbstractFuture.helper.areItemsSame(owner, this, AbstractFuture.getValue(des))) {
			return;
		}
		AbstractFuture.complete(owner);
	}
}
