package appevents;

/** The network or the download settings changed: the downloads screen checks whether downloads may run. */
public class MainEvent {
}
