package init;

/** The screen's window setup ({@link window.WindowInitializer}) under the other name the bookmarks screen uses. */
public class BookmarkScreenInit extends window.WindowInitializer {
}
