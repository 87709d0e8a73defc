/*
 * String helpers: character checks, padding, regex group extraction, formatting, random passwords,
 * URL query building, Base64 and set-based splitting and joining. The Base64 pair reaches the
 * Android class by reflection first and falls back to java.util.Base64, so neither API is
 * referenced directly at compile time.
 */
package com.rentalio.util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Check string that is only containt letter, number or special characters
     * @param str string input
     * @return true when only letter, number and special characters
     */
    public static boolean containsOnlyAllowedChars(String str) {
        // An empty string returns true; Character.isLetter and isDigit accept any Unicode letter
        // or digit, not only ASCII ones.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!Character.isLetter(c) && !Character.isDigit(c) && !isSpecialCharacter(c)) {

                return false;
            }
        }
        return true;
    }

    /**
     * Check char that is a special character or not
     * @param c char to check
     * @return
     */
    private static boolean isSpecialCharacter(char c) {
        // Space, carriage return and newline count as special characters as well.
        String specialCharacters = "!@#$%^&*()-_+=<>?/ \r\n";
        return specialCharacters.indexOf(c) != -1;
    }

    public static String padLeft(String str, char character, final int length) {
        StringBuilder pad = new StringBuilder();
        // Adds length minus the current length pad characters; a string already that long or
        // longer comes back unchanged, never cut: padLeft("7", '0', 3) gives "007".
        for (int i = length - str.length(); i > 0; i--) {
            pad.append(character);
        }
        pad.append(str);
        return pad.toString();
    }

    public static String padRight(String str, char character, final int length) {
        StringBuilder pad = new StringBuilder();
        for (int i = length - str.length(); i > 0; i--) {
            pad.append(character);
        }
        // The padding is built first and the string inserted in front of it: padRight("ab", '.',
        // 4) gives "ab..".
        pad.insert(0, str);
        return pad.toString();
    }

    /**
     * Returns capture groups, not whole matches; a pattern with no groups gives an empty list, and
     * a group that took no part in a match adds null.
     */
    public static List<String> regexFind(String regex, String find) {
        Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(find);
        List<String> matches = new ArrayList<>();
        // Collects every capturing group of every match in order.
        while (matcher.find()) {

            for (int i = 1; i <= matcher.groupCount(); i++) {
                matches.add(matcher.group(i));
            }
        }
        return matches;
    }

    public static List<String> regexFind(String regex, int flags, String find) {
        Pattern pattern = Pattern.compile(regex, flags);
        final Matcher matcher = pattern.matcher(find);
        List<String> matches = new ArrayList<>();

        while (matcher.find()) {

            for (int i = 1; i <= matcher.groupCount(); i++) {
                matches.add(matcher.group(i));
            }

        }
        return matches;
    }

    public static List<String> regexMatch(String regex, String find) {
        Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(find);
        List<String> matches = new ArrayList<>();
        if (matcher.matches()) {

            // The whole input must match; the pre-increment walks groups 1 through groupCount.
            for (int i = 0; i < matcher.groupCount(); ) {
                matches.add(matcher.group(++i));
            }
        }
        return matches;
    }

    public static List<String> regexMatch(String regex, int flags, String find) {
        Pattern pattern = Pattern.compile(regex, flags);
        final Matcher matcher = pattern.matcher(find);
        List<String> matches = new ArrayList<>();

        // Unlike the two-argument form, this uses find, so the first match anywhere in the input
        // is enough and no full match is needed.
        if (matcher.find()) {
            for (int i = 0; i < matcher.groupCount(); ) {
                matches.add(matcher.group(++i));
            }

        }
        return matches;
    }

    public static boolean isMatch(String regex, String find) {
        Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(find);
        return matcher.matches();
    }

    public static String format(String format, Locale l, Object... args) {
        // A new Formatter is built per call; the form without a locale uses the default locale.
        return new java.util.Formatter(l).format(format, args).toString();
    }

    public static String format(String format, Object... args) {
        return new java.util.Formatter().format(format, args).toString();
    }

    public static String generatePassword(int size){
        // Each of the size characters is drawn uniformly by SecureRandom from the 62 digits and
        // letters; size 0 or less returns an empty string.
        SecureRandom random = new SecureRandom();
        String password = "";
        String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        for (int i = 0;i < size; i++) {
            password +=chars.charAt(random.nextInt(chars.length()));
        }
        return password;
    }

    public static String getParamsString(Map<String, String> params)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();

        // Keys and values are URL-encoded as UTF-8, so a space becomes + and & or = inside a value
        // is escaped; pairs follow the map's iteration order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            result.append("&");
        }

        String resultString = result.toString();
        // Drops the trailing & added after the last pair: {a=1, b=2} gives "a=1&b=2", and an empty
        // map gives "".
        return resultString.length() > 0
                ? resultString.substring(0, resultString.length() - 1)
                : resultString;
    }
    public static String base64Encode(byte[] input) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException, ClassNotFoundException {
       try {
           Class base64 = StringUtils.class.getClassLoader().loadClass("android.util.Base64");
           Method method = base64.getDeclaredMethod("encode",new byte[0].getClass(),int.class);
           byte[] encoded = (byte[]) method.invoke(null, input, 2);
           return new String(encoded,0,encoded.length, Charset.forName("utf-8"));
       }catch (Exception ex){
           Class base64 = StringUtils.class.getClassLoader().loadClass("java.util.Base64");
           Method method = base64.getDeclaredMethod("getEncoder");
           Object encoder = method.invoke(null);
           method = encoder.getClass().getDeclaredMethod("encodeToString",new byte[0].getClass());
           // The array is wrapped in Object[] so invoke passes it as the single byte[] argument.
           return (String) method.invoke(encoder,new Object[]{input});
       }
        
    }
    public static byte[] base64Decode(String input) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException, ClassNotFoundException {
        try {
            Class base64 = StringUtils.class.getClassLoader().loadClass("android.util.Base64");
            Method method = base64.getDeclaredMethod("decode", String.class,int.class);
            return (byte[]) method.invoke(null, input, 0);
        }catch (Exception ex){
            Class base64 = StringUtils.class.getClassLoader().loadClass("java.util.Base64");
            Method method = base64.getDeclaredMethod("getDecoder");
            Object decoder = method.invoke(null);
            method = decoder.getClass().getDeclaredMethod("decode",String.class);
            return (byte[]) method.invoke(decoder,input);
        }

    }
    public static HashSet<String> split(String input,String regex){
        // Returns a HashSet, so duplicate pieces collapse and order is lost; String.split also
        // drops trailing empty pieces.
        String data[] = input.split(regex);
        HashSet<String> response = new HashSet<>();
        for (String item : data){
            response.add(item);
        }
        return response;
    }
    public static<T>String join(Collection<T> input,String between){
         String response = "";
        for (Object item : input){
            // Appends the separator after every item, then cuts the last one off: [a, b] with ", "
            // gives "a, b".
            response += item.toString()+between;
        }
        if (response.length()> 0) {
            return response.substring(0, response.length() - between.length()); 
        }
        return response;
    }
}
