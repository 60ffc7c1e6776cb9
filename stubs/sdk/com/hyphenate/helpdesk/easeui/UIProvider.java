// Stand-in for the helpdesk chat UI (com.hyphenate.helpdesk.easeui): holds the app context and the new-message notifier.
package com.hyphenate.helpdesk.easeui;

import android.content.Context;

public class UIProvider {

    private static final UIProvider INSTANCE = new UIProvider();

    private Notifier notifier;

    public static UIProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (notifier == null) {
            notifier = new Notifier(context.getApplicationContext());
        }
    }

    public Notifier getNotifier() {
        return notifier;
    }
}
