/*
 * Runs once a service connection delivers its binder. It stores the converted interface on the
 * owning ServiceBinder, signals that the connection is up and clears the bound flag. It then runs
 * the tasks queued while waiting and empties that queue.
 */
package binding;

import android.os.IBinder;

import java.util.List;

final class DeliverBinderTask extends BaseTask {

    final ConnectionHolder owner;
    final IBinder binder;

    DeliverBinderTask(ConnectionHolder holder, IBinder binder) {
        this.owner = holder;
        this.binder = binder;
    }

    @Override
    public final void execute() {
        ServiceBinder.setService(this.owner.serviceBinder, ServiceStub.asInterface(this.binder));
        ServiceBinder.onConnected(this.owner.serviceBinder);
        ServiceBinder.setBound(this.owner.serviceBinder, false);
        // Pending tasks run in queue order only after the service has been set, so each of them
        // can use it.
        for (Runnable runnable : (List<Runnable>) ServiceBinder.getPendingTasks(this.owner.serviceBinder)) {
            runnable.run();
        }

        // Clearing after the loop stops the same tasks from running again on a later delivery.
        ServiceBinder.getPendingTasks(this.owner.serviceBinder).clear();
    }
}
