/*
 * Reads Build.VERSION.SDK_INT by reflection once, when the class loads, into a. a stays null if
 * the lookup fails, the value is not an Integer, or it is not positive.
 */
package dd;

public abstract class a {
    public static final Integer a;

    static {
        Integer integer = null;
        Integer integer1;
        try {
            Object o = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            if (o instanceof Integer) {
                integer1 = (Integer) o;
            } else {
                integer1 = null;
            }
        } catch (Throwable e) {
            integer1 = null;
        }
        a = integer1 != null && integer1.intValue() > 0 ? integer1 : integer;
    }
}
