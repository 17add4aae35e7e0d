/*
 * Decides whether a mobile page's bill was generated by bill conversion and locks controls when it
 * was. isDrawByBotp loads the bill for the given entity key from a cache keyed by the view, and
 * checks whether the first "billentry" row carries link rows. setEnableByBotp reads that answer
 * from one view and applies it to the controls of another. Keys in the no-inventory-scheme pair
 * are always reported as not converted.
 */
package kd.scmc.mobim.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 
 * @Description 单据转换相关工具类
 *
 */
@SdkDeprecated
public class BotpUtils {

	/**
	 * 是否由单据转换生成
	 * @param view 页面,页面必须包含Model数据以及数据状态
	 * @param pcEntityKey 对应移动端的BillFormID
	 * @return true-单据转换生成；false-不是单据转换生成
	 * @deprecated 已弃用以下API
	 */
	@SdkDeprecated
	public static boolean isDrawByBotp(IFormView view, String pcEntityKey) {
		// The cache lookup runs before the scheme check, so it happens even for keys that return
		// false next.
		DynamicObject bill = EntityCacheHelper.getPcEntityFromCache(view, pcEntityKey);
		if (noInvScheme(pcEntityKey)) {//没有库存修改方案,不存在转换情况
			return false;
		}
		DynamicObjectCollection entry = bill.getDynamicObjectCollection("billentry");
		if (entry.isEmpty()) {//没有分录数据
			return false;
		}
		// The link sub-entry name defaults to "billentry_lk"; only the transfer-in key switches to
		// "invbillentry_lk".
		String entryLinkName = "billentry_lk";
		if ("im_transinbill".equals(pcEntityKey)) {//调入单
			entryLinkName = "invbillentry_lk";
		}

		// Only the first entry row is inspected; one or more link rows there means converted,
		// while a null or empty collection means not.
		DynamicObjectCollection linkColl = entry.get(0).getDynamicObjectCollection(entryLinkName);
		return linkColl != null && !linkColl.isEmpty();
	}

	/**
	 * 设置控件是否可编辑
	 * @param view 主页面
	 * @param storageView 获取BOTP数据的页面
	 * @param pcEntityKey 对应移动端实体标识
	 * @param keys 控件标识
	 */
	public static void setEnableByBotp(IFormView view, IFormView storageView, String pcEntityKey, String... keys) {
		boolean isDraw = isDrawByBotp(storageView, pcEntityKey);
		// Enabling first and then disabling gives a definite result either way, so controls left
		// disabled earlier are re-enabled for a bill that was not converted.
		view.setEnable(true, keys);
		if (isDraw) {
			view.setEnable(false, keys);
		}
	}

	/**
	 * 是否没有库存修改方案，没有库存修改方案的单据在下推时不改变库存
	 */
	private static boolean noInvScheme(String formId) {
		// This match ignores case, unlike the case-sensitive transfer-in check above.
		return "im_initbill".equalsIgnoreCase(formId)// 期初录入单
				|| "im_locationtransfer".equalsIgnoreCase(formId);// 库位转换单
	}

}
