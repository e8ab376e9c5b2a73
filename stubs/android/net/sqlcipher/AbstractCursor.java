// Stand-in for net.sqlcipher.AbstractCursor (SQLCipher for Android): its native library cannot load
// on the JVM, so the cursor base hands on to android.database.AbstractCursor.
package net.sqlcipher;

public abstract class AbstractCursor extends android.database.AbstractCursor {
}
