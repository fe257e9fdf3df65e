package adbase;

import ads.UrlAdItem;

/** The banner ad of a banner placement. */
public abstract class BannerViewBase extends UrlAdItem {
}
