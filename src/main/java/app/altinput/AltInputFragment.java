package app.altinput;

import app.home.UrlInputFragment;

/**
 * The input tab of the video site's screen (FbActivity): UrlInputFragment as it is, which tells the
 * two sites apart by this type (its card, colours and saved link).
 */
public class AltInputFragment extends UrlInputFragment {
}
