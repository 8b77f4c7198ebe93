/*
 * Maps a selector from 0x1000 to 0x7000, in steps of 0x1000, to the array returned by the
 * tertiaryTable method of one of seven classes.
 */
package com.lordara.base.lookup;

import com.lordara.base.utils.ThirdTertiaryTable;
import com.lordara.base.utils.SecondaryTertiaryTables;
import com.lordara.base.utils.DeviceUtils;
import com.lordara.base.utils.FifthTertiaryTable;
import com.lordara.base.utils.SecondTertiaryTable;
import com.lordara.base.utils.FirstTertiaryTable;
import com.lordara.base.utils.StringUtils;

public class TertiaryValueLookup {
	/**
	 * @return A table of {tertiary values}
	 */
	public static int[] lookup(int table) {
		switch (table) {
			case 0x1000: {
				return FirstTertiaryTable.tertiaryTable();
			}
			case 0x2000: {
				return SecondTertiaryTable.tertiaryTable();
			}
			case 0x3000: {
				return ThirdTertiaryTable.tertiaryTable();
			}
			case 0x4000: {
				return DeviceUtils.tertiaryTable();
			}
			case 0x5000: {
				return FifthTertiaryTable.tertiaryTable();
			}
			case 0x6000: {
				return SecondaryTertiaryTables.tertiaryTable();
			}
			case 0x7000: {
				return StringUtils.tertiaryTable();
			}
		}
		// Any unmatched selector, including zero or a negative value, gets a new empty array
		// rather than null, so callers can read its length safely.
		return new int[]{};
	}
}
