/*
 * Carries one ServiceOperation value, set once by the constructor, with no arguments alongside it.
 */
package event;

public class CustomerServiceEvent {
    public ServiceOperation type;

    public enum ServiceOperation{
        PULL_UP_CUSTOMER_SERVICE
    }

    public CustomerServiceEvent(ServiceOperation type) {
        this.type = type;
    }

}
