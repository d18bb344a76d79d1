package d.e.a;

/**
 * Stand-in for the language runtime's two-argument function type (minified name d.e.a.a_2).
 */
public interface a_2<P1, P2, R> {
    R a(P1 first, P2 second);
}
