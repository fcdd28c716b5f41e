/*
 * True for a null reference or a string with no characters.
 */
package id;

public class StringUtils2 {

    public static boolean isEmpty(String value){
        if((value == null) || (value.equals(""))){
            return true;
        }else{
            return false;
        }
    }
}
