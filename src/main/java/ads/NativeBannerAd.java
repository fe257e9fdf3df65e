package ads;

/** A native ad shown in the given layout. */
public abstract class NativeBannerAd extends UrlAdItem {
    public NativeBannerAd(int layoutId) {
        super(layoutId);
    }
}
