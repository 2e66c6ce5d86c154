// Stand-in for the maker's unpublished `frame` library (frame.database.DbBean).
package frame.database;

import android.content.Context;

/**
 * Where a feature's SQLite database lives: the file path and the schema version it expects.
 */
public class DbBean {

    public final Context context;
    public final String dbPath;
    public final int version;

    public DbBean(Context context, String dbPath, int version) {
        this.context = context;
        this.dbPath = dbPath;
        this.version = version;
    }
}
