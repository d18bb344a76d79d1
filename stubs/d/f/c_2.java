package d.f;

/**
 * Stand-in for the language runtime's int range (minified name d.f.c_2): b is its first index, c
 * its last.
 */
public final class c_2 {
    public final int b;
    public final int c;

    public c_2(int first, int last) {
        this.b = first;
        this.c = last;
    }
}
