/*
 * Maps a selector from 0x1000 to 0x7000, in steps of 0x1000, to the array returned by the
 * secondaryTable method of one of seven classes.
 */
package com.lordara.base.lookup;

import com.lordara.base.utils.FourthSecondaryTable;
import com.lordara.base.utils.SecondaryTertiaryTables;
import com.lordara.base.utils.SpUtils;
import com.lordara.base.utils.NetUtils;
import com.lordara.base.utils.SixthSecondaryTable;
import com.lordara.base.utils.VersionUtils;

public class SecondaryValueLookup {
	/**
	 * @return A table of {secondary values}
	 */
	public static int[] lookup(int table) {
		switch (table) {
			case 0x1000: {
				return NetUtils.secondaryTable();
			}
			case 0x2000: {
				return VersionUtils.secondaryTable();
			}
			case 0x3000: {
				return com.lordara.base.utils.PrimarySecondaryTables.secondaryTable();
			}
			case 0x4000: {
				return FourthSecondaryTable.secondaryTable();
			}
			case 0x5000: {
				return SpUtils.secondaryTable();
			}
			case 0x6000: {
				return SixthSecondaryTable.secondaryTable();
			}
			case 0x7000: {
				return SecondaryTertiaryTables.secondaryTable();
			}
		}
		// Any other selector gets a new empty array rather than null, so callers can read its
		// length without a check.
		return new int[]{};
	}
}
