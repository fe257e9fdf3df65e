/*
 * Releases one use of a shared service connection while holding the ServiceBinder lock. It
 * decrements the connection count and returns early while other users remain. Only when the count
 * reaches zero does it unbind, clear the service and connection fields, and call finishRelease.
 */
package binding;

final class ReleaseTask extends BaseTask {

    final ServiceBinder owner;

    ReleaseTask(ServiceBinder owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        synchronized(ServiceBinder.getLock(this.owner)) {
            // With a count of 2, the decrement gives 1 and the method returns; with 1, it reaches
            // 0 and falls through. A count already at 0 skips the decrement and goes straight to
            // unbinding.
            if (ServiceBinder.getConnectionCount(this.owner).get() > 0) {
                if (ServiceBinder.getConnectionCount(this.owner).decrementAndGet() > 0) {
                    ServiceBinder.getLogger(this.owner).debug("Leaving the connection open for other ongoing calls.");
                    return;
                }
            }

            // Unbinding needs a stored service, but finishRelease is called even when none was
            // set.
            if (ServiceBinder.getService(this.owner) != null) {
                ServiceBinder.getLogger(this.owner).debug("Unbind from service.");
                ServiceBinder.getContext(this.owner).unbindService(ServiceBinder.getConnection(this.owner));
                ServiceBinder.setBound(this.owner, false);
                ServiceBinder.setService(this.owner, null);
                ServiceBinder.setConnection(this.owner, null);
            }

            ServiceBinder.finishRelease(this.owner);
        }
    }
}
