/*
 * Holds six public ints; each constructor fills a subset, and every field it skips stays 0.
 */
package app.data2;

public class MultiIntBean {

    public int first;
    public int second;
    public int third;
    public int fourth;
    public int fifth;
    public int sixth;

    public MultiIntBean(int value1) {
        this.first = value1;
    }
    public MultiIntBean(int value1, int value2, int value3) {
        this.first = value1;
        this.second = value2;
        this.third = value3;
    }
    /**
     * Skips second and third: new MultiIntBean(1, 4, 5, 6) leaves both at 0.
     */
    public MultiIntBean(int value1, int value4, int value5, int value6) {
        this.first = value1;
        this.fourth = value4;
        this.fifth = value5;
        this.sixth = value6;
    }
}
