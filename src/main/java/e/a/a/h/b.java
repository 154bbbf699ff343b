package e.a.a.h;

/**
 * Rating widget theme: resource ids that replace the defaults, or -1 to keep them.
 * a() background drawable, b() click-point tint, c() empty-star colour, d() highlighted-star colour.
 */
public class b {
    public static int a() {
        return -1;
    }

    public static int b() {
        return -1;
    }

    public static int c() {
        return -1;
    }

    public static int d() {
        return -1;
    }
}
