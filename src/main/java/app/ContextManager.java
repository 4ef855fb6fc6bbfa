/*
 * Holds one application context for the whole process, in a single instance. Static get and
 * getContext read the same field.
 */
package app;

import android.content.Context;

/** The application context, set by the Application. */
public final class ContextManager {
    private static final ContextManager INSTANCE = new ContextManager();
    private Context context;

    public static ContextManager getInstance() {
        return INSTANCE;
    }

    public static Context get() {
        return INSTANCE.context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Stores the application context rather than the caller's; the field is null until this is
        // called.
        this.context = context.getApplicationContext();
    }
}
