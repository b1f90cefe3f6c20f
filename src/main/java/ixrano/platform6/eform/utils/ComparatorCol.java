/*
 * Orders EformTabColumns objects by ascending colOrder for sorting; any argument of another type
 * throws ClassCastException at the casts.
 */
package ixrano.platform6.eform.utils;

import ixrano.platform6.eform.dto.EformTabColumns;

import java.util.Comparator;

public class  ComparatorCol implements Comparator<Object> {
	
	@Override
	public int compare(Object o1, Object o2) {
		
		EformTabColumns tab1=(EformTabColumns)o1;
		EformTabColumns tab2=(EformTabColumns)o2;
		
		
			
		// A null colOrder on the first column throws NullPointerException.
		return tab1.getColOrder().compareTo(tab2.getColOrder());
	}

}
