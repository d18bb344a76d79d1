package d.g;

import d.f.c_2;

import java.util.Iterator;

/**
 * Stand-in for the language runtime's sequence-as-iterable wrapper (minified name d.g.b_2).
 */
public final class b_2 implements Iterable<c_2> {
    private final d.h.a_2 ranges;

    public b_2(d.h.a_2 ranges) {
        this.ranges = ranges;
    }

    @Override
    public Iterator<c_2> iterator() {
        return ranges.iterator();
    }
}
