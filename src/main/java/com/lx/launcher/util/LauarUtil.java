package com.lx.launcher.util;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * The Chinese lunar calendar: a year's stem-branch name and animal, and the lunar month and day of
 * a date, worked out by the system's Chinese calendar.
 */
public class LauarUtil {

	private static final String[] STEMS = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] BRANCHES = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	private static final String[] ANIMALS = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };
	private static final String[] TENS = { "初", "十", "廿", "三" };
	private static final String[] DIGITS = { "十", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	/** The lunar months' names, by month number (index 0 is unused). */
	public static final String[] dayStrArray = { "", "正", "二", "三", "四", "五", "六", "七", "八", "九",
			"十", "冬", "腊" };

	/** The stem-branch name of a year, e.g. 2024 gives 甲辰. */
	public static String cyclical(int year) {
		int n = ((year - 4) % 60 + 60) % 60;
		return STEMS[n % 10] + BRANCHES[n % 12];
	}

	/** The animal of a year, e.g. 2024 gives 龙. */
	public static String AnimalsYear(int year) {
		return ANIMALS[((year - 4) % 12 + 12) % 12];
	}

	/**
	 * The lunar date of a day given by year, month (1 to 12) and day: {lunar year, month, day,
	 * 1 for a leap month else 0}.
	 */
	public static long[] calElement(int year, int month, int day) {
		ChineseCalendar lunar = new ChineseCalendar(new GregorianCalendar(year, month - 1, day).getTime());
		return new long[] { lunar.get(ChineseCalendar.EXTENDED_YEAR) - 2637, lunar.get(ChineseCalendar.MONTH) + 1,
				lunar.get(ChineseCalendar.DAY_OF_MONTH), lunar.get(ChineseCalendar.IS_LEAP_MONTH) };
	}

	/** A lunar day's name, e.g. 1 gives 初一, 20 gives 二十, 23 gives 廿三. */
	public static String getchina(int day) {
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		return TENS[day / 10] + DIGITS[day % 10];
	}
}
