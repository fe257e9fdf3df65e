/*
 * Decides when to ask for a rating and shows the rating dialog. maybeShowRating reads a prompt
 * level from AppConfig and stops once it reaches a remote limit. Otherwise it shows the dialog
 * only when the timing check for that level passes, while showRating shows it with no checks. Each
 * showing adds one to the level and stores the time, and accepting or rating sets the level to the
 * limit, which ends further prompts.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;

import app.action.ActionSink;
import app.ids.CipherStrings;
import app.rating.RatingDialog;
import app.rating.RatingStrings;
import app.rating.listener.RatingListener;
import app.ids.ResourceIds;

public class RatingPrompter {

    /**
     * Level 0 needs a priority of at least 1 and no stored prompt time yet; showRatingDialog sets
     * that time, so this can pass only before the first showing.
     */
    private boolean isFirstPromptDue(Context context) {
        int i = AppConfig.getInstance(context).getLevel();
        return i == 0 && AppConfig.getInstance(context).getPriority() >= 1 &&
                AppConfig.getInstance(context).getLastErrorTime() == 0;
    }

    private boolean showRatingDialog(Context context, ActionSink actionSink, int level, String account) {
        RatingDialog dialog;

        // The build check chooses between two dialog variants; the second also gets a link made of
        // a fixed prefix plus the package name.
        if (app.download.util.LinkLauncher.isDefaultBuild(context)) {
            dialog = new RatingDialog(context, false,GeneralUtils.isNightMode(context));
        }else {
            dialog = new RatingDialog(context, true,GeneralUtils.isNightMode(context));
            dialog.setLink(CipherStrings.decrypt("", "") + context.getPackageName(), RatingDialog.LINK_MODE, 0, 0);
        }

        // For the first prompt the message is the rate header, plus the part of the prompt string
        // after its first blank line if it has one. "Title\n\nBody\n\nMore" gives the header, a
        // blank line, then "Body".
        if(level == 0) {
            String content = context.getString(RatingStrings.prompt);

            if(content.contains("\n\n")) {
                dialog.setMessage(context.getString(ResourceIds.rateHeader) + "\n\n" + content.split("\n\n")[1]);
            }else {
                dialog.setMessage(context.getString(ResourceIds.rateHeader));
            }
        }

        dialog.show(context, new RatingListener() {

            @Override
            public void onAccept(int i) {
                // Accepting sets steps to 2 and jumps the level to the remote limit, so
                // maybeShowRating stops prompting from then on.
                AppConfig.getInstance(context).setSteps(2);
                AppConfig.getInstance(context).setLevel(RemoteConfig.getIntDefault4(context));
                AppConfig.getInstance(context).saveSettings(context);

                EventReporter.reportDirect(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            }

            @Override
            public void onRate(int i) {
                AppConfig.getInstance(context).setLevel(RemoteConfig.getIntDefault4(context));
                AppConfig.getInstance(context).saveSettings(context);

                // Each rating from 1 to 4 reports its own event; any other value reports nothing,
                // but the level is still set to the limit.
                if (i == 4) {
                    EventReporter.reportDirect(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                } else if (i == 3) {
                    EventReporter.reportDirect(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                } else if (i == 2) {
                    EventReporter.reportDirect(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                } else if (i == 1) {
                    EventReporter.reportDirect(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFeedback(final String cipherKey, String output,
                          String symbol) {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });

        // Runs right after show() and before the user answers, so the level and timestamp advance
        // even when the dialog is cancelled; a later onAccept or onRate overwrites this level.
        AppConfig.getInstance(context).setLevel(level + 1);
        AppConfig.getInstance(context).setReady(true);
        AppConfig.getInstance(context).setLastErrorTime(System.currentTimeMillis());
        AppConfig.getInstance(context).saveSettings(context);

        EventReporter.reportDirect(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        // The extra event fires only when androidx.core.app.r_2.i is true and the account is
        // empty, which is always so when called from maybeShowRating.
        if(androidx.core.app.r_2.i && TextUtils.isEmpty(account)) {
            EventReporter.reportDirect(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        }

        return true;
    }


    /**
     * Level 3 needs a retry count of at least 10 and more than 43,200,000 ms (12 hours) since the
     * last prompt.
     */
    private boolean isThirdPromptDue(Context context) {
        int i = AppConfig.getInstance(context).getLevel();
        return i == 3 && AppConfig.getInstance(context).getRetryCount() >= 10 &&
                System.currentTimeMillis() - AppConfig.getInstance(context).getLastErrorTime() > 43200000L;
    }

    /**
     * Level 1 needs a priority of at least 2 and more than 12 hours since the last prompt.
     */
    private boolean isSecondPromptDue(Context context) {
        int i = AppConfig.getInstance(context).getLevel();
        return i == 1 && AppConfig.getInstance(context).getPriority() >= 2 &&
                System.currentTimeMillis() - AppConfig.getInstance(context).getLastErrorTime() > 43200000L;
    }

    /**
     * Level 2 needs a priority of at least 5 and the same 12-hour gap.
     */
    private boolean isFinalPromptDue(Context context) {
        int i = AppConfig.getInstance(context).getLevel();
        return i == 2 && AppConfig.getInstance(context).getPriority() >= 5 &&
                System.currentTimeMillis() - AppConfig.getInstance(context).getLastErrorTime() > 43200000L;
    }

    public boolean maybeShowRating(Context context, ActionSink actionSink) {

        // Returns false at once when the remote string check does not pass.
        if (!RemoteConfig.isStringNullOrNotEqual(context)) {
            return false;
        }

        int level = AppConfig.getInstance(context).getLevel();

        // Once the level reaches the remote limit there are no more prompts; with a limit of 4,
        // levels 0 to 3 can still prompt.
        if (level>= RemoteConfig.getIntDefault4(context)) {
            return false;
        }

        // Each of the four checks requires a different level from 0 to 3, so at most one can pass
        // and their order does not matter.
        if (isFirstPromptDue(context) || isSecondPromptDue(context) ||
                isFinalPromptDue(context) || isThirdPromptDue(context)) {
            return showRatingDialog(context, actionSink, level, "");
        }

        return false;
    }

    /**
     * Shows the dialog at the current level, skipping the remote check, the limit and all timing
     * rules.
     */
    public boolean showRating(Context context, ActionSink actionSink, String account) {

        int level = AppConfig.getInstance(context).getLevel();

        return showRatingDialog(context, actionSink, level, account);
    }
}
