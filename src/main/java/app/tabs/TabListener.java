/*
 * Callbacks for tab changes, resets, removals and clears.
 */
package app.tabs;

public interface TabListener {
    void onTabChanged(int index);
    void onTabsReset();
    void onTabRemoved(int index);
    void onTabsCleared();
}
