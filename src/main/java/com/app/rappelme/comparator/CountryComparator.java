/*
 * Orders countries by name with a locale-aware Collator for the default locale, instead of by raw
 * character codes.
 */
package com.app.rappelme.comparator;

import com.app.rappelme.bo.Country;

import java.text.Collator;
import java.util.Comparator;

public class CountryComparator implements Comparator<Country> {

	@Override
	public int compare(Country object1, Country object2) {
		return comparator.compare(object1.name, object2.name);
	}

	public Comparator comparator = Collator.getInstance();

}
