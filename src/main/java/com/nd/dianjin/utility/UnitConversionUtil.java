package com.nd.dianjin.utility;

import android.content.Context;
import android.util.TypedValue;

public class UnitConversionUtil
{
	/**
	 * Treats pxValue as a count of dips and returns pixels, truncated: 10 at density 1.5 gives 15.
	 */
	public static int convertPxToDip(Context context, int pxValue)
	{
		int dipValue = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pxValue, context.getResources().getDisplayMetrics());
		return dipValue;
	}
}
