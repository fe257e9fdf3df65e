package app.events;

/** The set of running download tasks (TaskManager) changed. */
public class TaskChangedEvent {
}
