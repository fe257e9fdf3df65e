package config;

/** Contact values the app's own page gives (e-mail, phone, address); none is given in this tree. */
public class Constants {
    public static String EMAIL = "";
    public static String PHONE = "";
    public static String ADDRESS = "";
}
