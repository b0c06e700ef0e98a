/*
 * Turns a password into Base64 text followed by a fixed suffix, and back. decode drops that suffix
 * when present and Base64-decodes the rest, while encode returns the input unchanged when enable
 * is false.
 */
package cn.com.solvitro.tools;

import android.util.Base64;

public class PwdEncode  {
	public static boolean enable = true;
	/**
	 * The suffix is removed only when the string is strictly longer than it and ends with it;
	 * otherwise the whole string is decoded.
	 */
	public static String _decode(String srcString,
			String param1,String param2) {
		String tmpStr =srcString;
		// 去掉末尾的后缀后再做Base64解码
		if (param2 != null) 
			if(srcString.length() > param2.length() )
				if(srcString.substring(srcString.length() - param2.length())
							.equals(param2))
					tmpStr = srcString.substring(0,
						srcString.length() - param2.length());
			
		return new String(android.util.Base64.decode(tmpStr.getBytes(),
				android.util.Base64.DEFAULT));
	}
	
	public static String decode(String password){
		return _decode(password,"","PWD_SUFFIX_PLACEHOLDER");
	}
	
	public static String _encode(String srcString, String param1,
			String param2) {
		// Base64.DEFAULT ends the encoded text with a line break, so the suffix comes after that
		// newline.
		return param1 + android.util.Base64.encodeToString(srcString.getBytes(),
				android.util.Base64.DEFAULT) + param2;
	}
	public static String encode(String password){
		if (!enable) return password;
		
		return _encode(password,"","PWD_SUFFIX_PLACEHOLDER");
	}

}
