/*
 * Holds one shared instance created at class load; getStore returns null here and apply returns
 * the action it is given unchanged.
 */
package app.core;

import app.functional.Action;

import app.scheduling.Scheduler;

public class Provider {
    private static final Provider instance = new Provider();

    public static Provider getInstance() {
        return instance;
    }

    public Scheduler getStore() {
        return null;
    }

    public Action apply(Action action) {
        return action;
    }
}
