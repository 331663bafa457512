/*
 * Lazily created singleton that bundles helpers: it orders app lists by first character, issues
 * screen IDs, renders weekday, month and day names in Chinese or English, and builds the colour
 * palette with its stroke drawables. Its constructor also starts a self-rescheduling clock. Each
 * tick formats the current time and pushes it to every callback registered through getTime until
 * removeTime drops it. The Handler binds to the Looper of whichever thread first calls
 * getInstance, and every clock callback runs on that thread.
 */
package com.lx.launcher.util;

import android.content.Context;
import android.os.Handler;

import com.lx.launcher.R;
import com.lx.launcher.entity.AppInfo;
import com.lx.launcher.entity.ColorInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ToolClass {

	private static ToolClass mTool;
	/**
	 * Gives the sort order ('#' before a–z) and the rotating letter in screen IDs; it has 27
	 * entries.
	 */
	public char[] chars={'#','a','b','c','d','e','f','g','h','i','j','k','l','m',
	                     'n','o','p','q','r','s','t','u','v','w','x','y','z'};
	/**
	 * Position in chars for the next screen ID; count goes up each time this wraps.
	 */
	private int index=0;
	private int count=0;
	private Handler timeHandler=null;
	/**
	 * Holds strong references to the registered clock listeners, iterated on every tick.
	 */
	private ArrayList<MyCallback> backList=null;
	
	private ToolClass(){
		// The no-argument Handler needs a Looper on the current thread, so the first getInstance
		// call must come from such a thread, for example the main thread.
		timeHandler=new Handler();
		backList=new ArrayList<MyCallback>();
		timeHandler.postDelayed(runTime, 1);
	}
	
	public static ToolClass getInstance(){
		if (mTool==null) {
			mTool=new ToolClass();
		}
		return mTool;
	}
	
	/*
	 * 根据 首字母(a-z#)     对应用集合进行排序
	 */
	public void orderList(ArrayList<AppInfo> list) {
		ArrayList<AppInfo> resultList=new ArrayList<AppInfo>();
		// The letter-major, list-minor loops keep apps that share a letter in their original
		// relative order: apps with first characters 'b', 'a', 'A' come out as 'a', 'A', 'b'.
		for (int index = 0; index < chars.length; index++) {
			for (AppInfo app : list) {
				// Upper case compares as lower case; an app whose character is none of the 27
				// matches nothing and is left out.
				char first=(app.firstChar+"").toLowerCase().charAt(0);
				if (first==chars[index]) {
					// Writes the lowered character back, so 'A' becomes 'a' on the app itself.
					app.firstChar=first;
					resultList.add(app);
				}
			}
		}
		// The list is refilled in place so that the caller's reference sees the new order.
		list.clear();
		for (AppInfo app : resultList) {
			list.add(app);
		}			
	}
	
	/**
	 * 
	 * @return 返回主屏幕ID(1_a_12345666)
	 */
	public String getScreenID(){
		// After 27 IDs the index passes 26, so it wraps to 0 and count goes up. The first ID is
		// "0_#_<millis>" and the 28th is "1_#_<millis>".
		if (index>chars.length-1) {
			index=0;
			count++;
		}
		String id=count+"_"+chars[index]+"_"+System.currentTimeMillis();
		index++;
		return id;
	}
	
	/**
	 * 
	 * @param week
	 * @return 周几的名称
	 */
	public String getWeek(int week,Context context){
		String str="";
		// 0 maps to Sunday and 6 to Saturday; any other value returns an empty string.
		switch (week) {
		case 0:
			str=context.getString(R.string.sunday);
			break;
		case 1:
			str=context.getString(R.string.monday);
			break;
		case 2:
			str=context.getString(R.string.tuesday);
			break;
		case 3:
			str=context.getString(R.string.wednesday);
			break;
		case 4:
			str=context.getString(R.string.thursday);
			break;
		case 5:
			str=context.getString(R.string.friday);
			break;
		case 6:
			str=context.getString(R.string.saturday);
			break;
		}
		return str;
	}
	
	/**
	 * 
	 * @param month
	 * @return 月份的名称
	 */
	public String getMonth(int month,Context context){
		String str="";
		if (month>=1&&month<=12) {
			// The language comes from a string resource, so the active resource set picks Chinese
			// or English; any other value gives an empty string.
			String language=context.getString(R.string.language);
			if ("zh".equals(language)) {//中文
				str=getChinese(month);
			}else if ("en".equals(language)) {//英文
				switch (month) {
				case 1:
					str="January";
					break;
				case 2:
					str="February";
					break;
				case 3:
					str="March";
					break;
				case 4:
					str="April";
					break;
				case 5:
					str="May";
					break;
				case 6:
					str="June";
					break;
				case 7:
					str="July";
					break;
				case 8:
					str="August";
					break;
				case 9:
					str="September";
					break;
				case 10:
					str="October";
					break;
				case 11:
					str="November";
					break;
				case 12:
					str="December";
					break;
				}
			}
		}
		return str;
	}
	
	/**
	 * 
	 * @param day
	 * @return 日期的名称
	 */
	public String getDay(int day,Context context){
		String str="";
		if (day>=1&&day<=31) {
			String language=context.getString(R.string.language);
			if ("zh".equals(language)) {//中文
				str=getChinese(day);
			}else if ("en".equals(language)) {//英文
				// English days carry a leading space, so 5 gives " 5".
				str=" "+day;
			}
		}
		return str;
	}
	
	/**
	 * @param num
	 * @return 数字对应的中文
	 */
	public String getChinese(int num){
		String value="";
		// Example 23: tens 2 recurses to "二" and adds "十", then units 3 adds "三", giving "二十三". 10
		// gives "十", 15 gives "十五", and 0 or anything from 100 up gives "".
		if (num>=1&&num<=99) {
			int tens=num/10;
			int units=num%10;
			
			if (tens==1) {
				value+="十";
			}else {
				if (tens!=0) {
					value+=getChinese(tens)+"十";
				}
			}
			
			switch (units) {
			case 1:
				value+="一";
				break;
			case 2:
				value+="二";
				break;
			case 3:
				value+="三";
				break;
			case 4:
				value+="四";
				break;
			case 5:
				value+="五";
				break;
			case 6:
				value+="六";
				break;
			case 7:
				value+="七";
				break;
			case 8:
				value+="八";
				break;
			case 9:
				value+="九";
				break;
			case 0:
				break;
			}			
		}
		return value;
	}
	
	
	
	/**
	 * @param 24小时时间格式
	 * @return 返回12小时时间格式
	 */
	public String[] getPmTime(String time) {
		// Expects "H:mm"; a missing colon or a non-numeric hour throws. For "13:05", 13%12 = 1 is
		// padded to "01" and 13/12 = 1 means pm, so the result is {"01:05","pm"}.
		String hour=time.split(":")[0];
		String minutes=time.split(":")[1];
		
		String resultH="";
		String resultP="am";
		// Hour 12 gives "12" pm; hour 24, which the kk pattern in runTime produces at midnight,
		// gives "00" am.
		if (Integer.valueOf(hour)%12==0) {
			if (Integer.valueOf(hour)/12==1) {
				resultH="12";
				resultP="pm";
			}else if(Integer.valueOf(hour)/12==2){
				resultH="00";
				resultP="am";
			}
		}else {
			if (Integer.valueOf(hour)%12<10) {
				resultH="0"+Integer.valueOf(hour)%12;
			}else {
				resultH=Integer.valueOf(hour)%12+"";
			}
			
			if (Integer.valueOf(hour)/12==0) {
				resultP="am";
			}else if(Integer.valueOf(hour)/12==1){
				resultP="pm";
			}
		}
		return new String[]{resultH+":"+minutes,resultP};
	}
	
	/**
	 * @param con
	 * @return 获得除黑白外配置好的颜色
	 */
	public ArrayList<ColorInfo> getTenColor(Context con){
		// Builds eleven entries in a fixed order, magenta first and translucent last, reading each
		// name and value from resources.
		ArrayList<ColorInfo> colorList=new ArrayList<ColorInfo>();
		ColorInfo color0=new ColorInfo();
		color0.setColorName(con.getString(R.string.magenta));//洋红
		color0.setColorValue(con.getResources().getColor(R.color.magenta));
		colorList.add(color0);
		
		ColorInfo color1=new ColorInfo();
		color1.setColorName(con.getString(R.string.blue));//蓝色
		color1.setColorValue(con.getResources().getColor(R.color.blue));
		colorList.add(color1);
		
		ColorInfo color2=new ColorInfo();
		color2.setColorName(con.getString(R.string.orange));//橙色
		color2.setColorValue(con.getResources().getColor(R.color.orange));
		colorList.add(color2);
		
		ColorInfo color3=new ColorInfo();
		color3.setColorName(con.getString(R.string.kelly));//草绿
		color3.setColorValue(con.getResources().getColor(R.color.kelly));
		colorList.add(color3);
		
		ColorInfo color4=new ColorInfo();
		color4.setColorName(con.getString(R.string.violet));//紫色
		color4.setColorValue(con.getResources().getColor(R.color.violet));
		colorList.add(color4);
		
		ColorInfo color5=new ColorInfo();
		color5.setColorName(con.getString(R.string.cyan));//青色
		color5.setColorValue(con.getResources().getColor(R.color.cyan));
		colorList.add(color5);
		
		ColorInfo color6=new ColorInfo();
		color6.setColorName(con.getString(R.string.brown));//棕色
		color6.setColorValue(con.getResources().getColor(R.color.brown));
		colorList.add(color6);
		
		ColorInfo color7=new ColorInfo();
		color7.setColorName(con.getString(R.string.pink));//粉红
		color7.setColorValue(con.getResources().getColor(R.color.pink));
		colorList.add(color7);
		
		ColorInfo color8=new ColorInfo();
		color8.setColorName(con.getString(R.string.green));//绿色
		color8.setColorValue(con.getResources().getColor(R.color.green));
		colorList.add(color8);
		
		ColorInfo color9=new ColorInfo();
		color9.setColorName(con.getString(R.string.red));//红色
		color9.setColorValue(con.getResources().getColor(R.color.red));
		colorList.add(color9);
		
		ColorInfo color10=new ColorInfo();
		color10.setColorName(con.getString(R.string.translucent));//半透明
		color10.setColorValue(con.getResources().getColor(R.color.translucent));
		colorList.add(color10);
				
		
		return colorList;
	}
	
	/**
	 * @param con
	 * @return 获得所有的配置颜色
	 */
	public ArrayList<ColorInfo> getAllColors(Context con){
		// Appends white and then black to those eleven entries, giving thirteen.
		ArrayList<ColorInfo> colorList=getTenColor(con);
		
		ColorInfo color11=new ColorInfo();
		color11.setColorName(con.getString(R.string.white));//白色
		color11.setColorValue(con.getResources().getColor(R.color.white));
		colorList.add(color11);
		
		ColorInfo color12=new ColorInfo();
		color12.setColorName(con.getString(R.string.black));//黑色
		color12.setColorValue(con.getResources().getColor(R.color.black));
		colorList.add(color12);
		
		return colorList;
	}
	
	public int getStrokeByColor(int color){
		int res=0;
		// Needs an exact ARGB match; any unlisted colour, including one that differs only in
		// alpha, falls back to stroke_blue.
		switch (color) {
		case 0xff31b2e7:
			res=R.drawable.stroke_blue;
			break;
		case 0xfffe2d75:
			res=R.drawable.stroke_magenta;
			break;
		case 0xfff39800:
			res=R.drawable.stroke_orange;
			break;
		case 0xff8fc31f:
			res=R.drawable.stroke_kelly;
			break;
		case 0xffbc03a8:
			res=R.drawable.stroke_violet;
			break;
		case 0xff01b5ad:
			res=R.drawable.stroke_cyan;
			break;
		case 0xff834e00:
			res=R.drawable.stroke_brown;
			break;
		case 0xfff15fa0:
			res=R.drawable.stroke_pink;
			break;
		case 0xff009944:
			res=R.drawable.stroke_green;
			break;
		case 0xffe60012:
			res=R.drawable.stroke_red;
			break;
		case 0xffffffff:
			res=R.drawable.stroke_white;
			break;
		case 0xff000000:
			res=R.drawable.stroke_black;
			break;
		default:
			res=R.drawable.stroke_blue;
			break;
		}
		return res;
	}
	
	public String getChineseTime(int year,int month,int day){
		// Joins the LauarUtil results as "<cyclical>(<animal>)年 <month>月<day>". Element 1 of
		// calElement indexes dayStrArray and element 2 goes to getchina.
		String result="";
		String resultYear=LauarUtil.cyclical(year);
		String resultAnimals=LauarUtil.AnimalsYear(year);
		long[] lunar=LauarUtil.calElement(year, month, day);
		String resultMonth=LauarUtil.dayStrArray[(int) lunar[1]];
		String resultDay=LauarUtil.getchina((int) lunar[2]);
		result=resultYear+"("+resultAnimals+")"+"年 "+resultMonth+"月"+resultDay;
		return result;
	}
	
	/**
	 * A repeat registration is ignored. A registered callback stays referenced until removeTime
	 * drops it.
	 */
	public void getTime(MyCallback back){
		// Registration only; the first delivery comes on the next clock tick.
		if (!backList.contains(back)) {
			backList.add(back);
		}
	}
	
	public void removeTime(MyCallback back){
		backList.remove(back);
	}
	
	private Runnable runTime=new Runnable() {

		@Override
		public void run() {
			// The pattern yields five "#"-separated fields with seconds last; kk gives hours 1–24.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy#MM#dd#kk:mm#ss", Locale.SIMPLIFIED_CHINESE);
			String date=sdf.format(new Date());
			// Callbacks run on the Handler's thread; registering or removing a callback from
			// inside one changes backList mid-iteration and can throw
			// ConcurrentModificationException.
			for (MyCallback back : backList) {
				back.callback(date);
			}
			int handTime=0;
			// Past second 50 the clock ticks every second so a minute change arrives within about
			// a second; otherwise it ticks every five seconds. For example, a tick at second 48
			// schedules 53, then 54, 55 and so on.
			if (Integer.valueOf(date.split("#")[4])>50) {//接近整分时缩短刷新间隔
				handTime=1000;
			}else {
				handTime=5000;
			}
			// Reposts unconditionally, so ticks continue for as long as this thread's Looper runs.
			timeHandler.postDelayed(runTime, handTime);
		}
	}; 
	
}
