/*
 * Joins a collection's elements into one comma-separated string of their string forms.
 */
package kd.scmc.mobim.common.utils;

import java.util.Collection;

import kd.sdk.annotation.SdkDeprecated;

/**
 *
 * @Description 集合/数组相关的工具类
 *
 */
public class CollectionUtils {

	/** 集合转换为用","分割的串
	 * @deprecated 已弃用以下API
	 */
	@SdkDeprecated
	public static <T> String collectionToStr(Collection<T> collection) {
		StringBuilder sbf = new StringBuilder();
		int size = collection.size();
		int index = 0;
		for (T t : collection) {
			sbf.append(t);
			// A comma follows every element except the last: a, b, c gives "a,b,c", and an empty
			// collection gives "".
			if (index++ < size - 1) {
				sbf.append(',');
			}
		}

		return sbf.toString();
	}

}
