package britevan.infrastructure.util;

import java.util.Vector;

/**
 * Array helpers: a stable merge sort using our own Comparator, and simple
 * String array utilities.
 */
public class Arrays {

	/**
     * Sorts the specified array of objects according to the order induced by
     * the specified comparator.  All elements in the array must be
     * <i>mutually comparable</i> by the specified comparator (that is,
     * <tt>c.compare(e1, e2)</tt> must not throw a <tt>ClassCastException</tt>
     * for any elements <tt>e1</tt> and <tt>e2</tt> in the array).<p>
     *
     * This sort is guaranteed to be <i>stable</i>:  equal elements will
     * not be reordered as a result of the sort.<p>
     *
     * The sorting algorithm is a modified mergesort (in which the merge is
     * omitted if the highest element in the low sublist is less than the
     * lowest element in the high sublist).  This algorithm offers guaranteed
     * n*log(n) performance, and can approach linear performance on nearly
     * sorted lists.<p>
     *
     * The specified array must be modifiable, but it need not be resizable.
     *
     * @param a the array to be sorted
     * @param c the comparator to determine the order of the array.
     * @throws ClassCastException if the array contains elements that are not
     *         <i>mutually comparable</i> using the specified comparator.
     */
	public static void sort(Object[] a, Comparator c)  {
        // The clone gives both arrays the same contents; mergeSort swaps their roles at each level
        // and relies on this.
        Object[] aux = (Object[])a.clone();
        mergeSort(aux, a, 0, a.length, c);
    }
    

    public static void sort(Object[] a, int fromIndex, int toIndex, Comparator c) throws CloneNotSupportedException  {
        rangeCheck(a.length, fromIndex, toIndex);
        // The whole array is cloned, but only fromIndex (inclusive) to toIndex (exclusive) is
        // sorted; other elements stay where they are.
        Object[] aux = (Object[])a.clone();
        mergeSort(aux, a, fromIndex, toIndex, c);
    }

    /**
     * Src is the source array that starts at index 0
     * Dest is the (possibly larger) array destination with a given offset
     */
	private static void mergeSort(Object[] src, Object[] dest, int low, int high, Comparator c) {
		int length = high - low;

		// Insertion sort on smallest arrays
		if (length < 7) {
			// Insertion sort works in place on dest, so dest must already hold the range's
			// elements.
			for (int i=low; i<high; i++)
				for (int j=i; j>low && c.compare(dest[j-1], dest[j])>0; j--)
					swap(dest, j, j-1);
			return;
		}

		// Recursively sort halves of dest into src
		int mid = (low + high) >> 1;
		// Source and destination swap roles here, so the two sorted halves land in src for the
		// merge below.
		mergeSort(dest, src, low, mid, c);
		mergeSort(dest, src, mid, high, c);
        
		// If list is already sorted, just copy from src to dest.  This is an
		// optimization that results in faster sorts for nearly ordered lists.
		if (c.compare(src[mid-1], src[mid]) <= 0) {
		   System.arraycopy(src, low, dest, low, length);
		   return;
		}

		// Merge sorted halves (now in src) into dest
		for(int i = low, p = low, q = mid; i < high; i++) {
			// Taking from the low half on ties (<= 0) keeps equal elements in their input order,
			// which makes the sort stable.
			if (q>=high || p<mid && c.compare(src[p], src[q])<=0)
				dest[i] = src[p++];
			else
				dest[i] = src[q++];
		}
	}
    
	/**
	 * Checks that <tt>fromIndex</tt> and <tt>toIndex</tt> are in
	 * the range and throws an IllegalArgumentException or throws an ArrayIndexOutOfBoundsException .
	 *
	 * @param fromIndex the index of the first element (inclusive) to be
	 *          sorted.
	 * @param toIndex the index of the last element (exclusive) to be sorted.
	 * @throws IllegalArgumentException if <tt>fromIndex > toIndex</tt>
	 * @throws ArrayIndexOutOfBoundsException if <tt>fromIndex</tt> < 0 or <tt>toIndex</tt> > arrayLength
	 */
	private static void rangeCheck(int arrayLength, int fromIndex, int toIndex) {
		// fromIndex == toIndex passes and gives an empty range.
		if (fromIndex > toIndex)
			throw new IllegalArgumentException("fromIndex(" + fromIndex + ") > toIndex(" + toIndex + ")");
		if (fromIndex < 0)
			throw new ArrayIndexOutOfBoundsException(fromIndex);
		if (toIndex > arrayLength)
			throw new ArrayIndexOutOfBoundsException(toIndex);
	}
    
	/**
	 * Swaps x[a] with x[b].
	 */
	private static void swap(Object x[], int a, int b) {
		Object t = x[a];
		x[a] = x[b];
		x[b] = t;
	}
	
	/**
	 * True if the array holds a String equal to <tt>value</tt>.
	 */
	public static boolean contains(String[] a, String value){
		// A null value throws NullPointerException; null entries in a never match, since
		// equals(null) is false.
		boolean present = false;
		
		for (int i = 0; i < a.length; i++){
			if (value.equals(a[i])){
				present = true;
			}
		}
		return present;
	}
	
	/**
	 * Returns the index of the first match, or -1 if there is none.
	 */
	public static int indexof(String[] a, String value){
		int index = -1;
		for (int i = 0; i < a.length; i++){
			if (value.equals(a[i])){
				index = i;
				break;
			}
		}
		return index;
	}
	
	public static String[] remove(String[] a, String value){
		String[] tmp;
		
		if (contains(a, value)){
			// The result is one shorter than a, so a may hold value at most once; the other
			// entries keep their order.
			tmp = new String[a.length-1];
			int j = 0;
			for (int i = 0; i < a.length; i++) {
				if (!value.equals(a[i])){
					tmp[j] = a[i];
					j++;
				}
			}
		}else{
			// When value is absent the same array is returned, not a copy.
			tmp = a;
		}
		return tmp;
	}
	
	/**
	 * Copies a Vector of Strings into a String array.
	 */
	public static String[] toArray(java.util.Vector v){
		String[] tmp = new String[v.size()];
		for(int i = 0; i < v.size(); i++){
			// Throws ClassCastException if any element is not a String; a null element is copied
			// as null.
			tmp[i] = (String)v.elementAt(i);
		}
		return tmp;
	}
}
