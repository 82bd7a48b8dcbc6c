/*
 * Runs the delayed callbacks that ScrollHintController posts to bring its slid-out view back.
 */
package app.widget;

public final class DelayedTask implements Runnable {
    public final int kind;
    public final ScrollHintController owner;

    public DelayedTask(ScrollHintController scrollHintController, int i) {
        this.kind = i;
        this.owner = scrollHintController;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ScrollHintController scrollHintController = this.owner;
                // Kind 0: if scrolling started again before this ran, it only sets pendingHide, so
                // that the next movement in onScrolled schedules a kind 1 restore instead.
                // Otherwise it restores now and clears the flag.
                if (!scrollHintController.scrolling) {
                    scrollHintController.restore();
                    scrollHintController.pendingHide = false;
                } else {
                    scrollHintController.pendingHide = true;
                }
                break;
            }
            default:
                this.owner.restore();
                break;
        }
    }
}
