// Stand-in for me.everything's providers-android (not served), core part: queries a content table
// through the context's ContentResolver.
package me.everything.providers.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public abstract class AbstractProvider {
    protected final Context context;

    protected AbstractProvider(Context context) {
        this.context = context;
    }

    /** The rows of the table at uri that match the selection, with every column, as entities of the type. */
    protected <T extends Entity> Data<T> getContentTableData(Uri uri, String selection, String[] selectionArgs,
                                                             String sortOrder, Class<T> type) {
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, sortOrder);
        return new Data<>(cursor, type);
    }
}
