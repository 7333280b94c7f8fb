// Stand-in for androidx.core's TaskStackBuilder: only the members this app calls.
package androidx.core.app;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the back stack through the framework's {@link android.app.TaskStackBuilder}.
 */
public final class TaskStackBuilder {
    private final android.app.TaskStackBuilder builder;

    private TaskStackBuilder(Context context) {
        this.builder = android.app.TaskStackBuilder.create(context);
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    /**
     * Adds the parent activities the manifest declares for the given activity.
     */
    public TaskStackBuilder addParentStack(Class<?> sourceActivityClass) {
        builder.addParentStack(sourceActivityClass);
        return this;
    }

    public TaskStackBuilder addNextIntent(Intent nextIntent) {
        builder.addNextIntent(nextIntent);
        return this;
    }
}
