package setup;

/** The screen's window setup ({@link window.WindowInitializer}) under the name the bookmarks screen uses. */
public class BookmarkScreenHook extends window.WindowInitializer {
}
