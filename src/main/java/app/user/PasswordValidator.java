/*
 * Checks registration input: character-class tests, a password strength level, regex checks for
 * PIN, phone and username, and an error message for a candidate password. getStrength builds its
 * level from the four character tests. checkPasswordError runs containsOnlyValidChars,
 * isLengthWithin(8, 20) and isTrivialSequence in that order and returns the first failing message,
 * or null. Every member is static and holds no state, and each character test writes a debug log
 * line when it matches.
 */
package app.user;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 注册相关的工具类
 */
public class PasswordValidator {
    public static final String TAG = "RegisterHelper";
    public static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    public static final String UPPERCASE_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String LOWERCASE_LETTERS = "abcdefghijklmnopqrstuvwxyz";
    public static final String DIGITS = "0123456789";
    /**
     * Membership is tested with indexOf, so every character in this string counts, including the
     * spaces around "/" and "?", which makes a space a special character in getStrength.
     */
    public static final String SPECIAL_CHARS = "_~!@#$%^&*()_+=|<>,.{}:;][-\\ / ? \"'";

    public static final String EMAIL_PATTERN =
            "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
    public static final String USERNAME_PATTERN =
            "^[a-zA-Z0-9]{6,20}$";
    public static final String PHONE_PATTERN =
            "^1[0-9]{10}$";
    public static final String PIN_PATTERN =
            "^[0-9]{4}$";

    /**
     * After 15 the class [^4,\D] rejects '4', ',' and any non-digit, so numbers starting 154 fail;
     * the whole match is 11 digits.
     */
    public static final String MOBILE_PATTERN =
            "^((13[0-9])|(15[^4,\\D])|(14[0-9])|(17[0-9])|(18[0-9]))\\d{8}$";

    /**
     * Only ASCII A–Z match; letters from other scripts return false, and the same holds for the
     * lowercase and digit tests below.
     */
    public static boolean isUppercase(char charRed) {
        if (PasswordValidator.UPPERCASE_LETTERS.indexOf(charRed) != -1) {
            DebugLog.i(TAG, "大写字母");
            return true;
        }
        return false;
    }

    public static boolean isLowercase(char charRed) {
        if (PasswordValidator.LOWERCASE_LETTERS.indexOf(charRed) != -1) {
            DebugLog.i(TAG, "小写字母");
            return true;
        }
        return false;
    }

    public static boolean isDigit(char charRed) {
        if (PasswordValidator.DIGITS.indexOf(charRed) != -1) {
            DebugLog.i(TAG, "数字");
            return true;
        }
        return false;
    }

    public static boolean isSpecialChar(char charRed) {
        if (PasswordValidator.SPECIAL_CHARS.indexOf(charRed) != -1) {
            DebugLog.i(TAG, "特殊字符");
            return true;
        }
        return false;
    }

    /**
     * 判断密码的强度
     */
    public static int getStrength(String password) {
        // Returns 0 for null or empty input, otherwise 1, 2 or 3 from a point sum: length (under 6
        // → 0, 6–10 → 5, 11–15 → 10, over 15 → 25), letters (one case 10, both 20), digits (1–2 →
        // 10, 3 or more → 20), specials (1 → 10, 2 or more → 25) and a mixing bonus.
        int strength = 0;
        if (TextUtils.isEmpty(password)) {
            strength = 0;
        } else {
            int passwordScore = 0;
            // 密码长度
            int passwdLength = password.length();
            if (passwdLength >= 6 && passwdLength <= 10) {
                passwordScore = 5;
            } else if (passwdLength >= 11 && passwdLength <= 15) {
                passwordScore = 10;
            } else if (passwdLength > 15) {
                passwordScore = 25;
            } else {
                passwordScore = 0;
            }
            DebugLog.i(TAG, "passwdLength = " + passwdLength + ">>passwdScore = " + passwordScore);
            // 字母
            int alphaScore = 0;
            // 是否包含字母
            boolean hasLowercase = false;
            boolean hasUppercase = false;
            // 数字个数
            int digitCount = 0;
            // 特殊字符个数
            int specialCount = 0;
            boolean hasDigit = false;
            boolean hasSpecialChar = false;
            char[] passwdChars = password.toCharArray();
            for (int i = 0; i < passwdChars.length; i++) {
                if (isLowercase(passwdChars[i])) {
                    hasLowercase = true;
                }
                if (isUppercase(passwdChars[i])) {
                    hasUppercase = true;
                }
                if (isDigit(passwdChars[i])) {
                    digitCount++;
                    hasDigit = true;
                }
                if (isSpecialChar(passwdChars[i])) {
                    specialCount++;
                    hasSpecialChar = true;
                }
            }
            if (hasLowercase && hasUppercase) {
                alphaScore = 20;
            } else if (!hasLowercase && !hasUppercase) {
                alphaScore = 0;
            } else {
                alphaScore = 10;
            }
            DebugLog.i(TAG, "alphaScore = " + alphaScore);
            // 数字得分
            int digitScore = 0;
            if (digitCount == 0) {
                digitScore = 0;
            } else if (digitCount == 1 || digitCount == 2) {
                digitScore = 10;
            } else if (digitCount >= 3) {
                digitScore = 20;
            }
            DebugLog.i(TAG, "digitCount = " + digitCount + ">>digitScore = " + digitScore);
            int specialScore = 0;
            // 特殊字符得分
            if (specialCount == 0) {
                specialScore = 0;
            } else if (specialCount == 1) {
                specialScore = 10;
            } else if (specialCount > 1) {
                specialScore = 25;
            }
            DebugLog.i(TAG, "specialCount = " + specialCount + ">>specialScore = " + specialScore);
            // The bonus needs at least one digit: 5 for both cases plus a special, 3 for one case
            // plus a special, 2 for one case without specials. Both cases with no special, or no
            // letters at all, give 0.
            int complementScore = 0;
            if (hasDigit) {
                if (hasLowercase && hasUppercase) {
                    if (hasSpecialChar) {
                        complementScore = 5;
                        DebugLog.i(TAG, "大小写字母、数字和符号 ");
                    }
                } else if (hasLowercase || hasUppercase) {
                    if (hasSpecialChar) {
                        complementScore = 3;
                        DebugLog.i(TAG, "字母、数字和符号 ");
                    } else {
                        complementScore = 2;
                        DebugLog.i(TAG, "字母和数字");
                    }
                }
            }
            DebugLog.i(TAG, "complementScore = " + complementScore);
            int totalScore = passwordScore + alphaScore + digitScore + specialScore + complementScore;
            DebugLog.i(TAG, "totalScore = " + totalScore);
            // Example "Abcdef12!": length 9 → 5, both cases → 20, two digits → 10, one special →
            // 10, bonus 5, total 50 → strength 2. A total of 70 or more gives 3, 41–69 gives 2,
            // and 40 or less gives 1.
            if (totalScore >= 70) {
                strength = 3;
            } else if (totalScore < 70 && totalScore > 40) {
                strength = 2;
            } else if (totalScore <= 40) {
                strength = 1;
            }
            DebugLog.i(TAG, "strength = " + strength);
        }
        return strength;
    }

    /**
     * The pattern is anchored with ^ and $, so find() succeeds only when the whole string is
     * exactly four ASCII digits; null or empty returns false.
     */
    public static boolean isValidPin(String pin) {
        boolean result = false;
        if (!StringUtils.isEmpty(pin)) {
            Pattern pattern = Pattern.compile(PIN_PATTERN);
            Matcher matcher = pattern.matcher(pin);
            result = matcher.find();
        }
        return result;
    }


    /**
     * Accepts any 11 digits beginning with 1; unlike MOBILE_PATTERN, the second digit is not
     * restricted.
     */
    public static boolean isValidPhone(String phone) {
        boolean result = false;
        if (!StringUtils.isEmpty(phone)) {
            Pattern pattern = Pattern.compile(PHONE_PATTERN);
            Matcher matcher = pattern.matcher(phone);
            result = matcher.find();
        }
        return result;
    }

    /**
     * 判断用户名（6-20位）
     */
    public static boolean isValidUsername(String username) {
        // Only ASCII letters and digits, 6 to 20 of them, pass; "user_1" fails on the underscore,
        // and null or empty returns false.
        boolean result = false;
        if (!StringUtils.isEmpty(username)) {
            Pattern pattern = Pattern.compile(USERNAME_PATTERN);
            Matcher matcher = pattern.matcher(username);
            result = matcher.find();
        }
        return result;
    }

    /**
     * Both bounds are inclusive: with 8 and 20, an 8-character string passes and a 21-character
     * one fails. TextUtils.isEmpty catches null first, so length() is never called on null.
     */
    public static boolean isLengthWithin(int length1, int length2, String passwd) {
        boolean isPasswdLengthIllegal = TextUtils.isEmpty(passwd);
        isPasswdLengthIllegal = isPasswdLengthIllegal || (passwd.length() < length1 || passwd.length() > length2);
        if (!isPasswdLengthIllegal) {
            DebugLog.i(TAG, "密码长度正确");
        } else {
            DebugLog.i(TAG, "密码必须是6-20位");
        }
        return !isPasswdLengthIllegal;
    }


    /**
     * The checks stop at the first failure, so "abc" made of valid characters gets the length
     * message rather than the simplicity one; a null return means the password is acceptable. pwd
     * must be non-null because containsOnlyValidChars calls contains on it first.
     */
    public static String checkPasswordError(String pwd) {
        String errorMessage;
        if (!containsOnlyValidChars(pwd)) {
            errorMessage = "密码包含无效字符";
        } else if (!isLengthWithin(8, 20, pwd)) {
            errorMessage = "密码长度应为8~20个字符";
        } else {
            errorMessage =  isTrivialSequence(pwd) ? "密码过于简单" : null;
        }
        return errorMessage;
    }

    /**
     * Square brackets are removed before matching, so they are accepted anywhere in the string.
     * The + quantifier needs at least one character left, so "" and "[]" both give false.
     */
    public static boolean containsOnlyValidChars(String source) {
        if (source.contains("[")) {
            source = source.replace("[", "");
            DebugLog.i(TAG, "source length = " + source.length());
        }
        if (source.contains("]")) {
            source = source.replace("]", "");
            DebugLog.i(TAG, "source length = " + source.length());
        }
        boolean isValidChars = source.matches("[A-Za-z0-9\\/_~!@#$%^&*()_+=|<>,.{}:;-?\"']+");
        if (isValidChars) {
            DebugLog.i(TAG, "有效字符");
        } else {
            DebugLog.i(TAG, "无效字符");
        }
        return isValidChars;
    }

    /**
     * Flags strings whose characters each rise by one ("12345678"), each fall by one ("87654321"),
     * or are all the same ("aaaaaaaa"). Each loop stops at the first break in its pattern. Strings
     * shorter than two characters never enter a loop and return false.
     */
    public static boolean isTrivialSequence(String passwd) {
        boolean isTrivial = false;
        if (!TextUtils.isEmpty(passwd)) {
            char[] charArray = passwd.toCharArray();
            // 简单化特征
            // 升序
            for (int i = 0; i < charArray.length - 1; i++) {
                DebugLog.i(TAG, "升序" + "-" + i);
                // The chars are compared as ints, so 'a' then 'b' passes (97 + 1 == 98), and '9'
                // then ':' also passes because ':' follows '9'.
                if ((charArray[i] + 1) != (charArray[i + 1] + 0)) {
                    isTrivial = false;
                    DebugLog.i(TAG, "不是升序");
                    break;
                } else {
                    isTrivial = true;
                }
            }
            // The result has to be returned here, because the next loop sets isTrivial to false at
            // its first mismatch.
            if (isTrivial) {
                DebugLog.i(TAG, "是升序");
                return isTrivial;
            }
            // 降序
            for (int i = 0; i < charArray.length - 1; i++) {
                DebugLog.i(TAG, "降序" + "-" + i);
                if ((charArray[i] - 1) != (charArray[i + 1] + 0)) {
                    isTrivial = false;
                    DebugLog.i(TAG, "不是降序");
                    break;
                } else {
                    isTrivial = true;
                }
            }
            if (isTrivial) {
                DebugLog.i(TAG, "是降序");
                return isTrivial;
            }
            // 相同字符
            for (int i = 0; i < charArray.length - 1; i++) {
                DebugLog.i(TAG, "相同" + "-" + i);
                if (charArray[i] != charArray[i + 1]) {
                    isTrivial = false;
                    DebugLog.i(TAG, "不是相同字符");
                    break;
                } else {
                    isTrivial = true;
                }
            }
            if (isTrivial) {
                DebugLog.i(TAG, "是相同字符");
                return isTrivial;
            }
        }
        return isTrivial;
    }


}
