/*
 * Orders country area entries by their sort letters: "@" comes before everything, "#" after
 * everything, and all other values follow String.compareTo.
 */
package com.alsania.view;

import com.alsania.domain.CountryAreaInfo;

import java.util.Comparator;

public class CountryAreaComparator implements Comparator<CountryAreaInfo> {

    @Override
    public int compare(CountryAreaInfo lhs, CountryAreaInfo rhs) {
        if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
            return 0;
        }
        // Because equal values already returned 0, "@" against "#" yields -1, as does "B" against
        // "#".
        if (lhs.getSortLetters().equals("@")
                || rhs.getSortLetters().equals("#")) {
            return -1;
        } else if (lhs.getSortLetters().equals("#")
                || rhs.getSortLetters().equals("@")) {
            return 1;
        } else {
            return lhs.getSortLetters().compareTo(rhs.getSortLetters());
        }
    }
}
