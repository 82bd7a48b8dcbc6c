package app.util.prefix;

import app.log.LogHelper;

/**
 * Package-level utility.
 */
public abstract class PackageUtils {

    /**
     * Package name of {@link LogHelper}, including the trailing dot.
     */
    public static final String packagePrefix = LogHelper.class.getName().substring(0,LogHelper.class.getName().lastIndexOf('.') + 1);
}
