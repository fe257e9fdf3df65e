/*
 * Chooses what to show for a scene from a remotely configured integer: a fixed resource message, a
 * message looked up by key, or the caller's own dialog through ShowCallback.
 */
package app.prompt;

import app.ids.CipherStrings;

import app.ids.ResourceIds;

import app.util2.RemoteConfig;

import app.dialog.InfoDialog;

public class ResultDialogRouter {
    private void showFragment(androidx.fragment.app.FragmentActivity activity, String message) {
        InfoDialog.getInstance().show(activity, message, true);
    }

    public void showResultDialog(androidx.fragment.app.FragmentActivity activity, String scene, ShowCallback showCallback) {
        // Values 1 and 2 map to fixed strings, and 3 to 5 and 7 to 10 map to keyed lookups. 6, 0,
        // negative values and anything above 10 fall to default.
        int variant = RemoteConfig.getMatchedIntValue(activity, scene);

        switch (variant) {
            case 1:
                showFragment(activity, activity.getString(ResourceIds.resultFirst));
                break;

            case 2:
                showFragment(activity, activity.getString(ResourceIds.resultFallback));
                break;

            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10: {
                // The key is a fixed prefix followed by the variant number, so variant 7 ends in
                // "7" and variant 10 in "10". resultFallback is passed alongside it.
                String key = CipherStrings.decrypt(
                        "",
                        ""
                ) + variant;
                showFragment(activity,
                        RemoteConfig.getLocalizedString(
                                activity,
                                ResourceIds.resultFallback,
                                key
                        )
                );
                break;
            }

            default: {
                // With a null callback, an unmatched variant shows nothing at all.
                if (showCallback != null) {
                    showCallback.show();
                }
                break;
            }
        }
    }

    /**
     * Lets the caller show its own dialog for variants the router does not handle.
     */
    public interface ShowCallback {
        void show();
    }
}
