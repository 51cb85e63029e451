/*
 * Provides stateless string helpers: capitalisation, money and zero-padded number formatting,
 * random picks and random strings, and choosing a supported language code. Each random-pick helper
 * builds a fresh array and generator on every call and returns one of its fixed names.
 */
package com.fenlator.JustPlay;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

public class HelperFunctions {
    
    /**
     * Strings shorter than two characters come back unchanged, so a single lowercase letter is not
     * capitalised; null is returned as null.
     */
    public static String capitalizeString(String name) {
        if (name == null) { return name; }
        if (name.length() < 2) { return name; }
        name = name.substring(0, 1).toUpperCase() + name.substring(1);

        return name;
    }
    
    /**
     * The bound passed to nextInt must equal the array length; a name added without raising the
     * bound can never be picked.
     */
    public static String getRandomFootballer() {
        String[] footballers = {"cristiano","salah","kompany", "marquez", "messi", "ronaldo", "yorke", "pirlo", "son"};
        Random random = new Random();
        int randomNumber = random.nextInt(9); // gives a number between 0 and 8.
        
        return footballers[randomNumber];
    }
    
    public static String getRandomNetballer() {
        String[] netballers = {"netball1","netball2","netball3", "netball4"};
        Random random = new Random();
        int randomNumber = random.nextInt(4); // gives a number between 0 and 3.
    
        return netballers[randomNumber];
    }
    
    public static String getRandomBasketballPlayer() {
        String[] players = {"lebron_james",
                "michael_jordan",
                "kareem_abdul_jabbar",
                "shaquille_oneal",
                "nikola_jokic",
                "steph_curry",
                "yao_ming",
                "magic_johnson"};
        Random random = new Random();
        int randomNumber = random.nextInt(8); // gives a number between 0 and 7.
        
        return players[randomNumber];
    }
    
    public static String getRandomVolleyballPlayer() {
        String[] players = {"giba",
                "karch_kiraly",
                "kerri_walsh",
                "misty_may_treanor",
                "wilfredo_leon",
                "yuji_nishida",
                "samantha_bricio",
                "kim_yeon_koung"};
        Random random = new Random();
        int randomNumber = random.nextInt(8); // gives a number between 0 and 7.
    
        return players[randomNumber];
    }
    
        /**
         * Treats value as hundredths of the currency unit and prints two decimal places; null
         * counts as 0, and the sign goes before the symbol. For example, with "£", -1205 gives
         * "-£12.05", 300 gives "£3.00" and 7 gives "£0.07".
         */
        public static String costWithComma(Integer value, String currencySymbol) {
            if (value == null) { value = 0; }
        String negative = "";
        if (value < 0) { negative = "-"; }
        
        value = Math.abs(value);
        
        String dollars = String.valueOf(value / 100);
        String cents = "." + String.valueOf(value % 100);
        if (value  % 100 == 0) {
            cents = ".00";
        } else if (value % 100 < 10) {
            cents = ".0" + String.valueOf(value % 100);
        }
        dollars = negative + currencySymbol + dollars;
    
        return(dollars + cents);
    }
    
    /**
     * Pads by looking at the last two digits: 7 becomes "07", 0 becomes "00" and 25 stays "25".
     * num must be non-null, since the modulo unboxes it.
     */
    public static String addZerosInFrontToTwoDigitNumber(Integer num) {
        String dateString = String.valueOf(num);
        if (num % 100 == 0) {
             dateString = "00";
        } else if (num % 100 < 10) {
            dateString =  "0" + num;
        }

        return dateString;
    }
    
    /**
     * Draws each character independently from the 62 digits and Latin letters using SecureRandom;
     * length 0 gives an empty string.
     */
    public static String getRandomString(int length) {
        String CHAR_LIST = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        
        SecureRandom rnd = new SecureRandom();
    
        StringBuilder sb = new StringBuilder(length);
        for(int i = 0; i < length; i++)
            sb.append(CHAR_LIST.charAt(rnd.nextInt(CHAR_LIST.length())));
        return sb.toString();
    }
    
    /**
     * Takes the first two letters of the default locale's language and returns them only when they
     * are in the allowed list, otherwise "en".
     */
    public static String getLanguageCode() {
        String languageCode = Locale.getDefault().getLanguage().substring(0, 2);
        
        if (isLanguageCodeAllowed(languageCode)) { return languageCode; }
        
        return "en";
    }
    
    /**
     * "en" is the only entry, so getLanguageCode yields "en" whenever it returns.
     */
    private static String[] allowedLanguageCodes = new String[] {"en"};
    private static boolean isLanguageCodeAllowed(String languageCode) {
        for (String allowedLanguageCode: allowedLanguageCodes) {
            if (languageCode.equals(allowedLanguageCode)) { return true; }
        }
        
        return false;
    }
}
