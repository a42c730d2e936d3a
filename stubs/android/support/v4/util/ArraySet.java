// Stand-in for the support library's ArraySet: a plain java.util.Set.
package android.support.v4.util;

import java.util.LinkedHashSet;

public class ArraySet<E> extends LinkedHashSet<E> {
}
