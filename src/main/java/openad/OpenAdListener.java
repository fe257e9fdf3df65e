package openad;

/** Events of the splash's open ad. */
public interface OpenAdListener {
    void onShown();

    void onLoaded();

    void onFailed(String msg);

    void onClicked(int mediationPlatform);
}
