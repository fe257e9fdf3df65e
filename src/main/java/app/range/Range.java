package app.range;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A range of elements of type <code>&lt;T&gt;</code>.
*/
public final class Range<T> implements Serializable {

	private enum NaturalOrderComparator implements Comparator {
		INSTANCE;

		@Override
		@SuppressWarnings("unchecked")
		public int compare(final Object c1, final Object c2) {
			return ((Comparable) c1).compareTo(c2);
		}
	}

	/** The lower and upper bounds of the range. */
	private final T lower, upper;
	/** The comparator used to order the elements. */
	private final Comparator<T> comparator;
	/** The cached toString() string. */
	private transient String stringCache;
	/** The cached hash code. */
	private transient int hashCodeCache;

	/**
	 * Creates a range from the two specified elements. <code>c1</code>
	 * does not have to be less than <code>c2</code>; a range from
	 * <code>a</code> to <code>b</code> is the same as a range from
	 * <code>b</code> to <code>a</code>.
	 * 
	 * @param c1 one of the endpoints.
	 * @param c2 the other endpoint.
	 * @param comparator the comparator, or <code>null</code> for natural order.
	 * @throws IllegalArgumentException both <code>c1</code> and
	 *             <code>c2</code> must be nonnull.
	 */
	private Range(final T c1, final T c2, final Comparator<T> comparator) {
		if (c1 == null || c2 == null)
			throw new IllegalArgumentException("Elements in a range must not be null: element1=" + c1 + ", element2=" + c2);
		if (comparator == null) this.comparator = NaturalOrderComparator.INSTANCE;
		else this.comparator = comparator;
		if (this.comparator.compare(c1, c2) < 1) {
			lower = c1;
			upper = c2;
		} else {
			lower = c2;
			upper = c1;
		}
	}

	/**
	 * Creates a range from the two elements using natural order.
	 * 
	 * See {@link #ofComparator(Object,Object,Comparator)} for details.
	 */
	public static <T extends Comparable<T>> Range<T> of(final T c1, final T c2) {
		return ofComparator(c1, c2, null);
	}

	/**
	 * Creates a range from the two elements using the specified comparator.
	 */
	public static <T> Range<T> ofComparator(final T c1, final T c2, final Comparator<T> comparator) {
		return new Range<T>(c1, c2, comparator);
	}

	/**
	 * Checks whether a value is in the range.
	 * 
	 * @param value the value to test.
	 * @return whether {@code value} is in the range.
	 */
	public boolean contains(final T value) {
		if (value == null) return false;
		return comparator.compare(value, lower) > -1 && comparator.compare(value, upper) < 1;
	}

	@Override
	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		}
		if (o == null || o.getClass() != Range.class) {
			return false;
		}
		final Range<?> other = (Range<?>) o;
		return lower.equals(other.lower) && upper.equals(other.upper);
	}

	@Override
	public int hashCode() {
		if (hashCodeCache == 0) {
			int result = 17;
			result = 37 * result + Range.class.hashCode();
			result = 37 * result + lower.hashCode();
			result = 37 * result + upper.hashCode();
			hashCodeCache = result;
		}
		return hashCodeCache;
	}

	@Override
	public String toString() {
		if (stringCache == null) stringCache = "[" + lower + ".." + upper + "]";
		return stringCache;
	}
}
