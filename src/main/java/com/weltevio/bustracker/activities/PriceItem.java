/*
 * Holds four fare amounts and formats them for display: zero as a fixed text, negatives as ERROR,
 * and positives with the currency suffix, so 15 becomes "15元".
 */
package com.weltevio.bustracker.activities;

public class PriceItem {
	public int price1;
	public int price2;
	public int price3;
	public int price4;

	public String getPrice1() {
		return formatPrice(price1);
	}

	public String getPrice2() {
		return formatPrice(price2);
	}
	
	public String getPrice3() {
		return formatPrice(price3);
	}
	
	public String getPrice4() {
		return formatPrice(price4);
	}
	
	private String formatPrice(int price) {
		if (price == 0) {
			return "免費";
		} else if (price < 0) {
			return "ERROR";
		} else {
			return Integer.toString(price) + "元";
		}
	}
}
