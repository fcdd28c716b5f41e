package com.alsania.view;

/** Orders areas by their sort letter, as CountryAreaComparator does. */
public class SortLetterComparator extends CountryAreaComparator {
}
