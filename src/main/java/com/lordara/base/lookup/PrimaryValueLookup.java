/*
 * Maps a selector from 0x1000 to 0x7000, in steps of 0x1000, to the array returned by the
 * primaryTable method of one of seven classes.
 */
package com.lordara.base.lookup;

import com.lordara.base.utils.AppUtils;
import com.lordara.base.utils.FifthPrimaryTable;
import com.lordara.base.utils.SixthPrimaryTable;
import com.lordara.base.utils.SecondPrimaryTable;
import com.lordara.base.utils.ThirdPrimaryTable;
import com.lordara.base.utils.SystemPropertyUtils;

public class PrimaryValueLookup {
	/**
	 * @return A table of {primary values}
	 */
	public static int[] lookup(int table) {
		switch (table) {
			case 0x1000: {
				return AppUtils.primaryTable();
			}
			case 0x2000: {
				return SecondPrimaryTable.primaryTable();
			}
			case 0x3000: {
				return ThirdPrimaryTable.primaryTable();
			}
			case 0x4000: {
				return SystemPropertyUtils.primaryTable();
			}
			case 0x5000: {
				return FifthPrimaryTable.primaryTable();
			}
			case 0x6000: {
				return SixthPrimaryTable.primaryTable();
			}
			case 0x7000: {
				return com.lordara.base.utils.PrimarySecondaryTables.primaryTable();
			}
		}
		// Any other selector gets a new empty array rather than null, so callers can read its
		// length without a check.
		return new int[]{};
	}
}
