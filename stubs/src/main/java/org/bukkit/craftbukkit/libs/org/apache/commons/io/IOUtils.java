// Stand-in for the copy of Commons IO that a server bundles under this package; hands on to the
// real Commons IO.
package org.bukkit.craftbukkit.libs.org.apache.commons.io;

import java.io.Closeable;

public final class IOUtils {

	public static void closeQuietly(Closeable closeable) {
		org.apache.commons.io.IOUtils.closeQuietly(closeable);
	}
}
