/*
 * Shadows DexFile under Robolectric so that listing a dex file's entries yields the class names
 * found on the test class path under one package directory. entries() asks the class loader for
 * each resource location of that directory. It reads a plain directory's file names, or a jar's
 * entry names under it, and turns each path into a dotted class name. The constructor and close()
 * do nothing, so no file named by the caller is opened.
 */
package standin;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDexFile;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;

/**
 * The host's part under Robolectric: the app has no dex file here, so reading one lists the
 * classes of the app's class path instead (of the packages that libraries scan for: ARouter's
 * route tables, com.alibaba.android.arouter.routes).
 */
@Implements(DexFile.class)
public class DexFileOfClasspath extends ShadowDexFile {
    private static final String SCANNED = "com/alibaba/android/arouter/routes";

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws Exception {
        List<String> names = new ArrayList<>();
        Enumeration<URL> places = DexFileOfClasspath.class.getClassLoader().getResources(SCANNED);
        while (places.hasMoreElements()) {
            URL place = places.nextElement();
            // Locations with any protocol other than file or jar add no names.
            if ("file".equals(place.getProtocol())) {
                File[] files = new File(place.toURI()).listFiles();
                // listFiles returns null when the path cannot be listed, so that case adds nothing
                // instead of throwing.
                for (File file : files == null ? new File[0] : files) {
                    names.add(className(SCANNED + "/" + file.getName()));
                }
            } else if ("jar".equals(place.getProtocol())) {
                for (JarEntry entry : Collections.list(((JarURLConnection) place.openConnection()).getJarFile().entries())) {
                    // A jar lists all of its entries, so only those under the directory are kept,
                    // nested ones included.
                    if (entry.getName().startsWith(SCANNED + "/")) {
                        names.add(className(entry.getName()));
                    }
                }
            }
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }

    private static String className(String path) {
        // For example, com/alibaba/android/arouter/routes/A.class becomes
        // com.alibaba.android.arouter.routes.A.
        return path.replace(".class", "").replace('/', '.');
    }
}
