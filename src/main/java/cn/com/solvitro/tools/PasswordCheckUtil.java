/*
 * Checks a password in a fixed order: length, first character, then the character classes. It
 * returns the message for the first rule that fails, or null when all rules pass.
 */
package cn.com.solvitro.tools;

/**
 * 密码强度检测：首位必须是字母，至少包含一个大写字母、一个小写字母、一个数字和一个特殊字符，长度8-16位。
 */
public class PasswordCheckUtil {

	/**
	 * @return 符合要求返回null，否则返回不符合的原因
	 */
	public static String evalPassword(String pwd) {
		if (pwd == null || pwd.length() < 8 || pwd.length() > 16) {
			return "长度须为8-16位";
		}
		if (!isLetter(pwd.charAt(0))) {
			return "首位必须是字母";
		}
		boolean upper = false, lower = false, digit = false, special = false;
		for (int i = 0; i < pwd.length(); i++) {
			char c = pwd.charAt(i);
			if (c >= 'A' && c <= 'Z') {
				upper = true;
			} else if (c >= 'a' && c <= 'z') {
				lower = true;
			} else if (c >= '0' && c <= '9') {
				digit = true;
			} else {
				// Anything that is not an ASCII letter or digit counts as special, including
				// spaces and Chinese characters. So "Abcdefg1" fails only for lacking a special
				// character.
				special = true;
			}
		}
		if (!upper || !lower) {
			return "须包含大写和小写字母";
		}
		if (!digit) {
			return "须包含数字";
		}
		if (!special) {
			return "须包含特殊字符";
		}
		return null;
	}

	private static boolean isLetter(char c) {
		return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
	}
}
