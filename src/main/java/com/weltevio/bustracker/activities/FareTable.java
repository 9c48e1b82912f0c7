/*
 * Describes a fare table and sorts tables by their sequence field, comparing numerically when both
 * parse to non-negative ints and as strings otherwise.
 */
package com.weltevio.bustracker.activities;

import com.weltevio.bustracker.util.AppUtils;

/***
 * The class represents a fare table, including name, and information of individual fares.
 *
 */
public class FareTable implements Comparable {
	public String code;
	public String note;
	public String name;
	
	public String sequence;
	
	public String[] labels;

	@Override
	public int compareTo(Object another) {
		return compareSequence((FareTable) another);
	}
	
	public int compareSequence(FareTable other) {
		int seq1 = AppUtils.parseIntOrDefault(this.sequence, -1);
		int seq2 = AppUtils.parseIntOrDefault(other.sequence, -1);
		
		// For example, "2" against "10" yields 2 - 10 = -8, where plain string order would put
		// "10" first.
		return (seq1 >= 0 && seq2 >= 0) ? seq1 - seq2 : this.sequence.compareTo(other.sequence);
	}
}
