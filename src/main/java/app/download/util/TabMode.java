package app.download.util;

/** Which site a paste-a-link screen (TabbedBaseActivity) serves. */
public enum TabMode {
    INSTAGRAM,
    FACEBOOK
}
