/*
 * Orders users by name with String.compareTo, which is case-sensitive. A null name throws
 * NullPointerException.
 */
package com.app.rappelme.comparator;

import com.app.rappelme.bo.SelectUser;

import java.util.Comparator;

public class SelectUserComparator implements Comparator<SelectUser>{
    @Override
    public int compare(SelectUser o1, SelectUser o2) {
        return o1.getName().compareTo(o2.getName());
    }
}
