/*
 * Validates a fixed-width date or time component against a numeric format such as yyyyMMdd,
 * optionally bounded by minimum and maximum values that may contain data-pool macros. check()
 * first lets isEmptyOK settle blank and # values, then requires the component length to equal the
 * format length. check(String) then applies the strict field-by-field test in parseDateTime,
 * parses with SimpleDateFormat, and compares against the macro-expanded bounds.
 */
package com.talrelin.ecus.eft.validator;

import com.talrelin.ecus.eft.cudata.ByteOper;
import com.talrelin.ecus.eft.util.CheckException;
import com.talrelin.ecus.eft.util.ConfigurationException;
import com.talrelin.ecus.eft.util.JepUtil;
import com.talrelin.ecus.eft.util.NodeUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.w3c.dom.Node;

/**
 * 日期时间校验器，配置格式如下：
 *	<DateChecker
        name="日期时间检查"
        errorLevel=""
        errorCode=""
        errorMsg=""
        condition=""
        matches=""
        format="yyyyMMdd"
        min="2005" 或 "${CS078_TM}"
        max="" 或 "${CS078_TM}"
        >
 */
public class DateChecker extends Checker{

	//最小的日期时间，为空则表示没有最小限制
	String minDateTime="";
	//最大的日期时间，为空则表示没有限制
	String maxDateTime="";
	//日期时间格式，使用java.text.SimpleDateFormat的格式串
	String dateFormat="yyyyMMdd";

	//默认校验器名称
	public String getDefaultName(){
		return "日期时间检查";
	}
	/**
	 * 严格的格式化解析日期时间字符串
	 * 输入的date与dateTimeFormatPattern必须完全匹配
	 * 例如,如果输入的date为20050313, dateTimeFormatPattern为yyyyMMdd
	 * 那么返回true
	 * 否则,如果输入的date为2005031, dateTimeFormatPattern为yyyyMMdd
	 * 那么返回false
	 * @param date 要解析的日期时间字符串
	 * @param dateTimeFormatPattern 日期时间的格式串
	 * @return 格式正确返回true, 否则返回false
	 */
	public boolean parseDateTime(String date,String dateTimeFormatPattern){
		//验证输入参数有效性
		if(date==null||dateTimeFormatPattern==null)
			return false;
		//长度必须一致,日期字符
		if(date.length()!=dateTimeFormatPattern.length())
			return false;
		// Only formats built from yy or yyyy followed, in this order, by optional two-letter MM,
		// dd, HH, mm and ss are accepted, and each later field requires the one before it. So
		// yyyyMMddHH passes, while yyyy-MM-dd, MMyyyy or yyyydd are rejected before any parsing.
		if(!Pattern.matches("(y{2}|y{4})(M{0}|(M{2}(d{0}|(d{2}(H{0}|(H{2}(m{0}|(m{2}(s{0}|s{2})))))))))",dateTimeFormatPattern))
			return false;
		//开始解析
		int pos_y=dateTimeFormatPattern.indexOf('y');	//年
		// Each field is cut from the date between its own letter's position and the next field's
		// position. Example, 20050313 with yyyyMMdd: y=0, M=4 and d=6 give year "2005", month "03"
		// and day "13".
		int pos_M=dateTimeFormatPattern.indexOf('M');	//月
		int pos_d=dateTimeFormatPattern.indexOf('d');	//日
		int pos_H=dateTimeFormatPattern.indexOf('H');	//小时
		int pos_m=dateTimeFormatPattern.indexOf('m');	//分
		int pos_s=dateTimeFormatPattern.indexOf('s');	//秒
		String year=null;	//年
		String month=null;	//月
		String day=null;	//日
		String hour=null;	//小时
		String minute=null;	//分
		String second=null;	//秒
		//提取各字段的值
		if(pos_M!=-1){
			year=date.substring(pos_y,pos_M);
			if(pos_d!=-1){
				month=date.substring(pos_M,pos_d);
				if(pos_H!=-1){
					day=date.substring(pos_d,pos_H);
					if(pos_m!=-1){
						hour=date.substring(pos_H,pos_m);
						if(pos_s!=-1){
							minute=date.substring(pos_m,pos_s);
							second=date.substring(pos_s);
						}else{
							minute=date.substring(pos_m);
						}
					}else{
						hour=date.substring(pos_H);
					}
				}else{
					day=date.substring(pos_d);
				}
			}else{
				month=date.substring(pos_M);
			}
		}else{
			year=date.substring(pos_y);
		}
		//开始检查各字段
		try{
			// Negative years are rejected. Month, day, hour, minute and second are checked only
			// when the format contains them.
			int iYear=Integer.parseInt(year);
			if(iYear<0)
				return false;
			if(month!=null){
				int iMonth=Integer.parseInt(month);
				if(iMonth<=0||iMonth>12)
					//月份越界
					return false;
				if(day!=null){
					int iDay=Integer.parseInt(day);
					if(iDay<=0||iDay>31)
						//日越界
						return false;
					// Gregorian leap years: 2004 and 2000 allow 0229; 2005 and 1900 allow up to 0228.
					boolean isLeapYear=iYear % 4 == 0 && (iYear % 100 != 0 || iYear % 400 == 0);			//是否闰年
					// Day 31 passes for every month not caught by these three tests.
					if(iMonth==2&&isLeapYear&&iDay>29)		//闰年2月
						return false;
					if(iMonth==2&&(!isLeapYear)&&iDay>28)	//普通年份2月
						return false;
					if((iMonth==4||iMonth==6||iMonth==9||iMonth==11)&&iDay>30)		//小月
						return false;
				}
			}
			if(hour!=null){
				int iHour=Integer.parseInt(hour);
				if(iHour<0||iHour>23)
					return false;
			}
			if(minute!=null){
				int iMinute=Integer.parseInt(minute);
				if(iMinute<0||iMinute>59)
					//分越界
					return false;
			}
			if(second!=null){
				int iSecond=Integer.parseInt(second);
				if(iSecond<0||iSecond>59)
					return false;
			}
			//所有检查都通过了
			return true;
		}catch(NumberFormatException e){
			//数字格式错误
			return false;
		}
	}

	/**
	 * 校验日期时间
	 * @param date 要校验的日期时间字符串
	 * @return 日期时间正确返回true, 否则返回false
	 */
	public boolean check(String date) throws CheckException{
		//首先严格性验证
		if(!parseDateTime(date,dateFormat)){
			return false;
		}
		SimpleDateFormat  Simplefmt = new SimpleDateFormat(dateFormat);
		ParsePosition pos = new ParsePosition(0);
		// A null result means parsing failed at the position held in pos.
		Date dtime = Simplefmt.parse(date,pos);
		//如果日期时间格式不合法,返回false
		if(dtime==null){
			return false;
		}
		//如果设置了最小日期时间限制
		if(minDateTime.length()!=0){
			//首先执行macro替换
			String tmptime = JepUtil.replaceMacro(cuerror.getdataPool(),minDateTime);
			// pos was advanced past the parsed value, so it must return to 0 before the bound is
			// parsed from its start. The maximum bound resets it the same way.
			pos.setIndex(0);
			//最小日期
			Date cmpTime = Simplefmt.parse(tmptime,pos);
			//如果最小日期合法
			if(cmpTime!=null){
				//时间小于最小时间限制
				if(dtime.compareTo(cmpTime)<0)
					return false;
			}
		}
		//如果设置了最大日期时间限制
		if(maxDateTime.length()!=0){
			pos.setIndex(0);
			//首先执行macro替换
			String tmptime = JepUtil.replaceMacro(cuerror.getdataPool(),maxDateTime);
			//最大日期
			Date cmpTime = Simplefmt.parse(tmptime,pos);
			//如果最大日期合法
			if(cmpTime!=null){
				//时间大于最大时间限制
				if(dtime.compareTo(cmpTime)>0)
					return false;
			}
		}

		return true;
	}

	public void check() throws CheckException{
		// Only byte-valued components can be checked; anything else aborts the check with an
		// exception.
		if(!(cucomponet instanceof ByteOper)){
			throw new CheckException(name+"不能校验"+cucomponet.getClass().getName());
		}
		//如果允许为空，且当前是全空，checker返回true
		if(isEmptyOK(((ByteOper)cucomponet).getValue())){
			return ;
		}
		//获取要校验的日期时间字符串
		String dateValue=new String(((ByteOper)cucomponet).getValue());
		errval=dateValue;
		int length=((ByteOper)cucomponet).getLength();
		// A length mismatch is reported without calling check(String). For yyyyMMdd, a 7-byte
		// component fails here.
		if(length!=dateFormat.length()){
			setError();
		}else{	
			if(!check(dateValue)){
				setError();
			}
		}
	}
	
	/**
	 * Setters for configuring this checker in code rather than from an XML node; min and max may
	 * contain macros.
	 */
	public void setMinDateTime(String value){
		minDateTime=value;
	}
	
	public void setMaxDateTime(String value){
		maxDateTime=value;
	}
	
	public void setDateFormat(String value){
		dateFormat=value;
	}
	
	//通过Node进行配置
	public void setConfiguration(Node node) throws ConfigurationException {
		//父类部分配置
		super.setConfiguration(node);
		//读取本Checker的配置
		dateFormat=NodeUtil.getAttValue(node,"format","yyyyMMdd");
		minDateTime=NodeUtil.getAttValue(node,"min","");
		maxDateTime=NodeUtil.getAttValue(node,"max","");
	}	

	/**
	 * Parses "1992" and "1993" with the yyyy format, prints both, and prints which one compares
	 * lower.
	 */
	public static void main(String[] args){
		new DateChecker();
		SimpleDateFormat  Simplefmt = new SimpleDateFormat("yyyy");
		ParsePosition pos = new ParsePosition(0);

		pos.setIndex(0);
		//最小日期
		Date cmpTime = Simplefmt.parse("1992",pos);
		System.out.println(cmpTime);
		pos.setIndex(0);
		Date dtime = Simplefmt.parse("1993",pos);
		System.out.println(dtime);
		if(dtime.compareTo(cmpTime)<0){
			System.out.println("dtime<cmpTime");
		}else{
			System.out.println("dtime>cmpTime");
		}
	}
}
