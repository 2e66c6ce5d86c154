// Stand-in for the maker's unpublished `frame` library (frame.utils.ListUtil).
package frame.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {

    /** A new list with the same items; a null list gives an empty one. */
    public static <T> ArrayList<T> copyArrayList(List<T> list) {
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The item at index, or null for a null list or an index out of range. */
    public static <T> T getListObject(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /** The index of the item, or -1 when the list is null or lacks it. */
    public static <T> int getIndexObject(List<T> list, T object) {
        return list == null ? -1 : list.indexOf(object);
    }
}
