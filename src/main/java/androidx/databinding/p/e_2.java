package androidx.databinding.p;

public class e_2 {
    /**
     * Rounds to nearest but never turns a nonzero value into 0: 2.4 gives 2, 0.3 gives 1, -0.3
     * gives -1.
     */
    private static int a(float val) {
        int rounded = (int) (val + .5f);
        if (rounded != 0) {
            return rounded;
        }
        if (val == 0) {
            return 0;
        }
        if (val > 0) {
            return 1;
        }
        return -1;
    }

    public static void a(android.view.View view, float padding) {
        int paddingInt = a(padding);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), paddingInt);
    }
}
