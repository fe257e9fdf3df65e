package media;

import model.VideoFile;

/** The result of the browser's media probe of a search: a video the app can download directly. */
public class UrlTypeChecker extends VideoFile {
}
