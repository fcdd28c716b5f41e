/*
 * Plain holder of string fields naming a class, method, line number, popup class and popup
 * address. The volatile static instance holds the entry most recently taken by
 * PopupStackRegistry.consumeDumpInfo.
 */
package app.popup;

public class StackDumpInfo {
     public static volatile StackDumpInfo instance;
     public String className;
     public String methodName;
     public String lineNum;
     public String popupClassName;
     public String popupAddress;


    @Override
    public String toString() {
        return "StackDumpInfo{" +
                "className='" + className + '\'' +
                ", methodName='" + methodName + '\'' +
                ", lineNum='" + lineNum + '\'' +
                ", popupClassName='" + popupClassName + '\'' +
                ", popupAddress='" + popupAddress + '\'' +
                '}';
    }
}
