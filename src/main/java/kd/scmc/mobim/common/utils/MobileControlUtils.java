package kd.scmc.mobim.common.utils;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.cardentry.CardEntry;
import kd.sdk.annotation.SdkDeprecated;

/**
 * @Description 移动控件工具类
 */
public class MobileControlUtils {

	/**
	 * 设置多行控件指定行的属性值
	 * @param cardEntry  多行控件
	 * @param rowIndex  指定行
	 * @param proData 属性值
	 * @param keys 多行控件的字段标识
	 */
	public static void setCardEntryRowProperties(CardEntry cardEntry, int rowIndex, Map<String, Object> proData,
			String...keys) {
		// A null or empty property map leaves every row unchanged. With no keys, nothing is set
		// either.
		if (proData == null || proData.size() == 0) {
			return;
		}
		for (String key : keys) {
			// Each key gets its own wrapper map, but every wrapper holds the same proData map.
			Map<String, Object> keyToProData = new HashMap<>(16);
			keyToProData.put(key, proData);
			cardEntry.setCustomProperties(key, rowIndex, keyToProData);
		}
	}

	/**
	 * 设置多行控件指定行的属性值
	 * @param cardEntry  多行控件
	 * @param key  多行控件的字段标识
	 * @param rowIndex  指定行
	 * @param proData 属性值
	 * @deprecated 已弃用以下API
	 */
	@SdkDeprecated
	public static void setCardEntryRowProperty(CardEntry cardEntry, String key, int rowIndex, Map<String, Object> proData) {
		if (proData == null || proData.size() == 0) {
			return;
		}
		Map<String, Object> keyToProData = new HashMap<>(16);
		keyToProData.put(key, proData);
		cardEntry.setCustomProperties(key, rowIndex, keyToProData);
	}

}
