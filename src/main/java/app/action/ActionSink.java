package app.action;

import android.content.Context;

/** Takes the follow-up action a prompt asks for (its code and the message it carries). */
public interface ActionSink {
    void dispatch(Context context, int action, String message);
}
