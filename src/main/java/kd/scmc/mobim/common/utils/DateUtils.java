/*
 * Adjusts and converts Date values using the default time zone and calendar. It clamps a day to
 * its first or last millisecond, adds days, and finds the end of this week's Sunday. It also
 * parses and formats "yyyy-MM-dd" strings. The parse and format methods take a flag that chooses
 * between a KDBizException with a localized message and a null or empty result. Each call builds
 * its own Calendar or SimpleDateFormat, so no formatting state is shared between calls.
 */
package kd.scmc.mobim.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * @Description 日期相关处理工具类
 *
 */
public class DateUtils {

	private static final Log log = LogFactory.getLog(DateUtils.class);

	/** 短时间格式 */
	private static final String FORMAT_SHORT_DATE = "yyyy-MM-dd";

	/**
	 * 设置日期最大时间（最后一秒）
	 * 
	 * @param date
	 * 		 需要修改的时间
	 * @return 当天23:59:59.999
	 */
	public static Date getDayEndTime(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Keeps the year, month and day and overwrites only hour, minute and second; for example,
		// 14:30:12.345 becomes 23:59:59 on the same day.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
				23, 59, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		return calendar.getTime();
	}

	/**
	 * 设置日期最小时间（第一秒开始）
	 * 
	 * @param date
	 *            需要修改的日期对象
	 * @return 000000
	 */
	public static Date getDayStartTime(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
				0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * 根据指定时间加上amount天
	 * 
	 * @param date 指定时间
	 * @param amount 天数
	 * @return 计算后的时间
	 */
	public static Date addDay(Date date, int amount) {
		// Unlike the day start and end methods, there is no null check here.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Negative amounts move backwards, and Calendar carries over month and year boundaries, so
		// adding 1 to a month's last day gives the next month's first day.
		calendar.add(Calendar.DATE, amount);
		return calendar.getTime();
	}

	/**
	 * 获取当前时间，该周星期天最大的时间，23:59:59
	 * @return 星期天的最大时间
	 */
	public static Date getSundayEndTime() {
		Calendar cal = Calendar.getInstance();
		// The Sunday chosen depends on the default locale's first day of week: where weeks start
		// on Sunday it is the current week's first day, and where they start on Monday it is the
		// coming Sunday.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY); // reset date to SUNDAY
		return getDayEndTime(cal.getTime());
	}
	
	/**
	 * 时间字符串转换为Date类型
	 * @param dateStr 时间字符串
	 * @return date 时间
	 */
	public static Date parseShortDate(String dateStr,boolean isThrowEx) {
		log.info("【DateUtils.parseShortDate】的入参【dateStr】：{}", dateStr);
		// Null and "" take this branch, but whitespace-only text goes on to parsing and fails
		// there.
		if (StringUtils.isEmpty(dateStr)){
			if (isThrowEx){
				String errMsg = ResManager.loadKDString("“DateUtils.parseShortDate”的入参“dateStr”不能为空，请检查并修改。",
						"DateUtils_2", "scmc-mobim-form", new Object[0]);
				throw new KDBizException(errMsg);
			}else {
				return null;
			}
		}
		SimpleDateFormat sd = new SimpleDateFormat(FORMAT_SHORT_DATE);
		try {
			// Parsing is lenient by default, so a month value of 13 rolls into the next year
			// instead of failing.
			return sd.parse(dateStr);
		} catch (ParseException e) {
			log.warn("【DateUtils.parseDate】方法：日期转换错误，错误信息为：{}", e.getMessage());
			String errMsg = ResManager.loadKDString("日期转换错误，请联系管理员处理。", "DateUtils_0", "scmc-mobim-form",
					new Object[0]);
			throw new KDBizException(errMsg);
		}
	}

	/**
	 * Date类型转换为时间字符串
	 * @param date 时间
	 * @param isThrowEx 时间为空是否抛异常
	 * @return yyyy-MM-dd格式的字符串
	 */
	public static String getDateToString(Date date,boolean isThrowEx){
		log.info("【DateUtils.getDateToString】的入参【date】：{}", date);
		if (date == null) {
			if (isThrowEx) {//如果需要抛出异常，提示信息
				String errMsg = ResManager.loadKDString("“DateUtils.getDateToString”的入参“date”不能为空，请检查并修改。",
						"DateUtils_1", "scmc-mobim-form", new Object[0]);
				throw new KDBizException(errMsg);
			} else {
				// When not throwing, a null date yields "", whereas parseShortDate yields null.
				return "";
			}
		}
		SimpleDateFormat sd = new SimpleDateFormat(FORMAT_SHORT_DATE);
		return sd.format(date);
	}
}
