/*
 * Pairs is-tests with change methods that read an attribute value and turn it into an Object[] of
 * arguments: alignment words, whole numbers, fractions or percentages, colors, four-number margins
 * and px sizes. Each change method expects the form its is-test accepts; on other input some
 * return null or null entries and others throw. Pattern tests go through isMatch, which rejects
 * null or blank text and needs the whole string to match.
 */
package com.dalnera.xiaobao.html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatterNodeValue
{
	/**
	 *change align's string value to int value
	 */
	public static Object[] changeAlign(String nodeValue)
	{
		// Splits on single whitespace characters, so "left  center" with two spaces yields an
		// empty word; unknown or empty words become null entries. For example "left middle" gives
		// {4, 2}.
		String[] aligns = nodeValue.trim().split("\\s");
		Object[] result = new Object[aligns.length];
		for (int i = 0; i < aligns.length; i++)
		{

			result[i] = AttributeStorage.alignMap.get(aligns[i]);

		}
		return result;
	}

	/**
	 * check if nodeValue is align<br>
	 * 
	 * eg:isAlign("align","left center right") or isAlign("valign","top bottom middle")..
	 */
	public static boolean isAlign(String nodeName, String nodeValue)
	{
		// Passes when any one word is known, so "left foo" is accepted here while changeAlign
		// turns it into {4, null}.
		if("align".equals(nodeName)||"valign".equals(nodeName)||"halign".equals(nodeName)){
			String[] aligns = nodeValue.trim().split("\\s");
			for (int i = 0; i < aligns.length; i++)
			{
				if (AttributeStorage.alignMap
						.containsKey(aligns[i].toString()))
					return true;
			}
		}

		return false;
	}

	/**
	 * Any parse failure, including a value outside int range, is swallowed and leaves the result
	 * null instead of an array.
	 */
	public static Object[] changeWholeNumber(String nodeValue)
	{
		Object[] result = null;
		try
		{
			result = new Object[]
			{ Integer.parseInt(nodeValue) };
		}
		catch (Exception e)
		{
		}
		return result;
	}

	public static boolean isWholeNumber(String nodeValue)
	{
		// Accepts 0, +0 and -0, or a number with no leading zero and an optional sign, so "007"
		// fails; the digit count is unbounded, so a value past int range passes here and
		// changeWholeNumber then returns null.
		return isMatch("[+-]{0,1}0", nodeValue) || isMatch("^\\+{0,1}[1-9]\\d*", nodeValue)|| isMatch("^-[1-9]\\d*", nodeValue);
	}
	/**
	 * Text that Float.parseFloat rejects throws NumberFormatException here instead of returning
	 * null.
	 */
	public static Object[] changeFloatNumber(String orginal)
	{
		Object[] result = new Object[1];
		// "20%" gives 0.2f; a value without "%" is already the fraction: "0.5" gives 0.5f.
		result[0] = orginal.indexOf("%") < 0 ? Float.parseFloat(orginal) : Float.parseFloat(orginal.substring(0, orginal.indexOf("%"))) / 100;
		return result;
	}

	/**
	 * check width or height whether is float number or not,like: 0.5,20%..
	 */
	public static boolean isFloatNumber(String nodeValue)
	{
		// Plain integers such as "5" also match, as do "-20%" and "12.5%".
		return isMatch("^(-?\\d+)(\\.\\d+)?$", nodeValue) || isMatch("^(-?\\d+)(\\.\\d+)?[%]$", nodeValue);
	}

	public static Object[] changeColor(String orginal)
	{
		Object[] result;
		// An empty string throws here on charAt. Hex values are made opaque: "#ff0000" gives
		// 0xffff0000; eight digits carry their own alpha: "#80ff0000" gives 0x80ff0000.
		if (orginal.charAt(0) == '#')
		{
			// Seven-character input gets alpha 0xff ORed in, while nine-character #AARRGGBB keeps
			// its own; the long is narrowed to int, keeping the low 32 bits, and parseLong throws
			// on any non-hex digit.
			result = new Object[]
			{ (int) ((orginal.length() == 9 ? 0 : 0xff000000L) | Long.parseLong(orginal.substring(1), 16)) };
		}
		else
		{
			// Names are trimmed but not case-folded, and an unknown name yields a single null
			// entry.
			result = new Object[]
			{ AttributeStorage.colorMap.get(orginal.trim()) };
		}
		return result;
	}

	public static boolean isColor(String nodeValue)
	{
		return AttributeStorage.colorMap.containsKey(nodeValue.trim()) || isMatch("^[#][A-Za-z0-9]{6,8}$",nodeValue);
	}

	/**
	 * Values fill the four slots in order: "10 0 0 5" gives {10, 0, 0, 5}; fewer tokens leave
	 * trailing nulls, a fifth throws ArrayIndexOutOfBoundsException, and an empty token from
	 * doubled spaces makes parseInt throw.
	 */
	public static Object[] changeMargin(String nodeValue)
	{
		Object[] result = new Object[4];
		String[] px = nodeValue.split("\\s");
		for (int i = 0; i < px.length; i++)
		{
			result[i] = Integer.parseInt(px[i]);
		}
		return result;
	}

	public static boolean isMargin(String nodeValue)
	{
		// Needs four tokens separated by one whitespace character each; the first three may be
		// empty or a bare minus, which changeMargin cannot parse.
		return isMatch("(-?[0-9]*\\s){3}-?[0-9]+\\s*",nodeValue);
	}

	/**
	 * Parses the text before the first "px": "12px" gives {12}, while "1.5px" or a bare "px" gives
	 * null.
	 */
	public static Object[] changeNumberPx(String orginal)
	{
		Object[] result = null;
		try
		{
			result = new Object[]
			{ Integer.parseInt(orginal.substring(0, orginal.indexOf("px"))) };
		}
		catch (Exception e)
		{
		}
		return result;
	}

	/**
	 * Only checks that "px" occurs somewhere; changeNumberPx decides whether the number in front
	 * of it is usable.
	 */
	public static boolean isNumber_Px(String orginal)
	{
		return orginal.indexOf("px") != -1;
	}
	
	
	/**
	 * Compiles the pattern on every call, and matches() needs the whole string to match, so ^ and
	 * $ in the patterns change nothing.
	 */
	private static boolean isMatch(String regex,String orginal){
        if (orginal == null || orginal.trim().equals("")) {  
            return false;  
        }  
        Pattern pattern = Pattern.compile(regex);  
        Matcher matcher = pattern.matcher(orginal);  
        return matcher.matches();      
	}
}
